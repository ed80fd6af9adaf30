// Stand-in for Minecraft's AnvilBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
}
