// Stand-in for Minecraft's IntegerProperty: plain, the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name) {
        super(name);
    }

    /** The range is not checked in the stand-in. */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name);
    }
}
