// Stand-in for Minecraft's RenderType: plain, the members the mod calls.
package net.minecraft.client.renderer;

public class RenderType {
}
