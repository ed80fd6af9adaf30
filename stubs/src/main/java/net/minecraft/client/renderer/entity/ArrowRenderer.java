// Stand-in for Minecraft's ArrowRenderer: plain, the members the mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractArrow;

/** Draws an arrow as one vertex at its origin in its texture's buffer (ArrowRendererMixin cancels at HEAD). */
public class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/projectiles/arrow.png");
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        buffers.getBuffer(RenderType.entityCutout(getTextureLocation(entity)))
                .addVertex(poseStack.last().pose(), 0F, 0F, 0F);
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
