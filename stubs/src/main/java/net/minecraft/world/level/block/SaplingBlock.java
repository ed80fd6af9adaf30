// Stand-in for Minecraft's SaplingBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

public class SaplingBlock extends Block {
}
