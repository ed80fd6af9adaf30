/*
 * Draws an orbiting entity as its item model. Each frame it asks the entity for the interpolated
 * orbit angle and moves the pose from the entity's interpolated position to the orbit point for
 * that angle. It then turns the item face outward and renders it with the fixed display context.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.OrbitingItemEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** 环身武器：在持有者周围、按帧插值的公转位置绘制其物品，物品平面朝外。 */
public class OrbitingItemRenderer extends EntityRenderer<OrbitingItemEntity> {
    private final ItemRenderer itemRenderer;

    public OrbitingItemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.getItemRenderer();
    }

    @Override
    public ResourceLocation getTextureLocation(OrbitingItemEntity entity) {
        // The block atlas only satisfies the abstract method; the drawing goes through the item
        // renderer, which takes its textures from the item model.
        return ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    }

    @Override
    public void render(OrbitingItemEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        float angle = entity.displayAngle(partialTick);
        // 姿态原点在实体的插值位置，平移到本帧的公转位置
        Vec3 at = entity.orbitPos(angle).subtract(entity.getPosition(partialTick));
        pose.pushPose();
        pose.translate(at.x, at.y, at.z);
        // 物品法线 (+Z) 转到半径方向 (cos, 0, sin)
        pose.mulPose(new Quaternionf().rotationY((float) (Math.PI / 2.0 - angle)));
        itemRenderer.renderStatic(entity.getItem(), ItemDisplayContext.FIXED, packedLight,
                OverlayTexture.NO_OVERLAY, pose, buffers, entity.level(), entity.getId());
        // Popping before super.render keeps the orbit offset out of anything the base renderer
        // draws at the entity origin.
        pose.popPose();
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }
}
