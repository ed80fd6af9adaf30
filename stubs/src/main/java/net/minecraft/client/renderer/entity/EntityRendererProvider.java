// Stand-in for Minecraft's EntityRendererProvider: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
}
