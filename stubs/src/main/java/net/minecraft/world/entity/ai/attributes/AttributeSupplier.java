// Stand-in for Minecraft's AttributeSupplier: plain, the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
}
