// Stand-in for Minecraft's BlockHitResult: plain, the members the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
