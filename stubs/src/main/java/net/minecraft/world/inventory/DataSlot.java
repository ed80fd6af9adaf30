// Stand-in for Minecraft's DataSlot: plain, the members the mod calls.
package net.minecraft.world.inventory;

/** One int a menu shows (an anvil's cost, a furnace's progress). */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override
            public int get() {
                return value;
            }

            @Override
            public void set(int value) {
                this.value = value;
            }
        };
    }
}
