// Stand-in for Minecraft's NbtOps: plain, the members the mod calls.
package net.minecraft.nbt;

/**
 * Implements no DynamicOps here, unlike Minecraft's NbtOps.
 */
public class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();
}
