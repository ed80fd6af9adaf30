// Stand-in for Minecraft's Attributes: plain, the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
