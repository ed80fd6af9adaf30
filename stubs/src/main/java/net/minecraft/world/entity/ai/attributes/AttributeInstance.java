// Stand-in for Minecraft's AttributeInstance: plain, the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
