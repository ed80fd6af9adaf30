// Stand-in for Minecraft's BlockBehaviour: plain, the members the mod calls.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
}
