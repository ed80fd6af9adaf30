// Stand-in for Minecraft's MultifaceBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

public class MultifaceBlock extends Block {
}
