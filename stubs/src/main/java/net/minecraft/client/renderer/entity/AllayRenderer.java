// Stand-in for Minecraft's AllayRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.allay.Allay;

public class AllayRenderer extends EntityRenderer<Allay> {
}
