// Stand-in for Minecraft's ItemProperties: plain, the members the mod calls.
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
