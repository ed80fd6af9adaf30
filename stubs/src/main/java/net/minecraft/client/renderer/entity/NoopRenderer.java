// Stand-in for Minecraft's NoopRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class NoopRenderer<T extends Entity> extends EntityRenderer<T> {
}
