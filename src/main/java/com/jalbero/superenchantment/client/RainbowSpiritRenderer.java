/*
 * Reuses the vanilla allay model and animation but supplies the spirit texture to both the texture
 * lookup and the render type.
 */
package com.jalbero.superenchantment.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.AllayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.allay.Allay;

/** 虹灵的渲染：原版悦灵渲染器 + 自有贴图。 */
public class RainbowSpiritRenderer extends AllayRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "textures/entity/rainbow_spirit.png");

    public RainbowSpiritRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation getTextureLocation(Allay entity) {
        return TEXTURE;
    }

    // 与剑灵相同：自发光半透明渲染类型。
    @Override
    protected RenderType getRenderType(Allay entity, boolean visible, boolean translucent, boolean outline) {
        // All three flags are ignored, so the emissive translucent type is returned even when the
        // entity is invisible or outlined.
        return RenderType.entityTranslucentEmissive(TEXTURE);
    }
}
