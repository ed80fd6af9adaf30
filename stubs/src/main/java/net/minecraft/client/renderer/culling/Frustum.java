// Stand-in for Minecraft's Frustum: plain, the members the mod calls.
package net.minecraft.client.renderer.culling;

/** The stand-in draws no real frames: a frustum that holds nothing and culls nothing. */
public class Frustum {
}
