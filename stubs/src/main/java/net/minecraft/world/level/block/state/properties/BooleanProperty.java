// Stand-in for Minecraft's BooleanProperty: plain, the members the mod calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
}
