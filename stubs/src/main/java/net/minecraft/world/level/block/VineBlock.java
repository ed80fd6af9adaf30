// Stand-in for Minecraft's VineBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
}
