// Stand-in for Minecraft's SpriteSet: plain, the members the mod calls.
package net.minecraft.client.particle;

/** The sprites of one particle type, handed to its provider (no textures here: the set is only passed on). */
public interface SpriteSet {
}
