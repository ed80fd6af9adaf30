// Stand-in for Minecraft's EnderDragonRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Minecraft's version extends EntityRenderer, not LivingEntityRenderer.
 */
public class EnderDragonRenderer extends LivingEntityRenderer<EnderDragon, EntityModel<EnderDragon>> {
    public EnderDragonRenderer(EntityRendererProvider.Context context) {
        super(context, new EntityModel<>() {
        });
    }

    @Override
    public ResourceLocation getTextureLocation(EnderDragon entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/enderdragon/dragon.png");
    }
}
