// Stand-in for Minecraft's LightBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

public class LightBlock extends Block {
}
