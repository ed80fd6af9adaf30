/*
 * Draws the sword spirit with the vanilla allay renderer's model and animation, swapping only the
 * texture and the render type.
 */
package com.jalbero.superenchantment.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.AllayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.allay.Allay;

/** 魂的渲染：原版悦灵渲染器 + 自有贴图。 */
public class SwordSpiritRenderer extends AllayRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "textures/entity/sword_spirit.png");

    public SwordSpiritRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation getTextureLocation(Allay entity) {
        return TEXTURE;
    }

    // 使用自发光半透明渲染类型绘制自有贴图。
    @Override
    protected RenderType getRenderType(Allay entity, boolean visible, boolean translucent, boolean outline) {
        // The visibility, translucency and outline flags are not consulted, so this same type is
        // returned in every case.
        return net.minecraft.client.renderer.RenderType.entityTranslucentEmissive(TEXTURE);
    }
}
