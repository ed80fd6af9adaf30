// Stand-in for Minecraft's Attribute: plain, the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
