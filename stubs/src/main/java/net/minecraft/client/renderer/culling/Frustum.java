// Stand-in for Minecraft's Frustum: plain, the members the mod calls.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
