// Stand-in for Minecraft's Property: plain, the members the mod calls.
package net.minecraft.world.level.block.state.properties;

/** A named block state property; a BlockState maps properties to values. */
public abstract class Property<T extends Comparable<T>> {
    public final String name;

    protected Property(String name) {
        this.name = name;
    }
}
