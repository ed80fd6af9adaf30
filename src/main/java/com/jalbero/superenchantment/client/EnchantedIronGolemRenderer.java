/*
 * Renders the mod's enchanted iron golem with the vanilla iron golem model and animations but its
 * own texture. On top of that it adds two glint layers that redraw the same model with the entity
 * glint render type at different alphas. Layers are drawn in the order they are added, after the
 * base model.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.EnchantedIronGolem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.IronGolem;

/**
 * 附魔铁傀儡：铁傀儡模型换自有贴图，再叠两层不同透明度的附魔 glint。
 */
public class EnchantedIronGolemRenderer extends IronGolemRenderer {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "textures/entity/enchanted_iron_golem.png");

    public EnchantedIronGolemRenderer(EntityRendererProvider.Context context) {
        super(context);
        // 两层不同透明度的 glint，RenderType.entityGlint() 自带 UV 位移
        addLayer(new GlintLayer(this, 0.9F));
        addLayer(new GlintLayer(this, 0.6F));
    }

    @Override
    public ResourceLocation getTextureLocation(IronGolem entity) {
        return TEXTURE;
    }

    /** registerEntityRenderer 需要 EntityRenderer&lt;EnchantedIronGolem&gt;；本渲染器按 IronGolem 声明，做一次未检查转型。 */
    @SuppressWarnings("unchecked")
    public static EntityRenderer<EnchantedIronGolem> asRenderer(EnchantedIronGolemRenderer r) {
        // A direct cast between the two parameterized types does not compile, so the value is
        // first widened to the wildcard type.
        return (EntityRenderer<EnchantedIronGolem>) (EntityRenderer<?>) r;
    }

    /** 叠一层 {@link RenderType#entityGlint()}，透明度各自不同。 */
    private static class GlintLayer extends RenderLayer<IronGolem, IronGolemModel<IronGolem>> {
        private final float alpha;

        GlintLayer(RenderLayerParent<IronGolem, IronGolemModel<IronGolem>> parent, float alpha) {
            super(parent);
            // Only the top byte of the tint comes from this value. It is expected to be in 0..1 so
            // the shifted byte stays within 0..255.
            this.alpha = alpha;
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, IronGolem entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // 与盔甲层相同画法：glint RenderType 自带 UV 位移动画
            VertexConsumer vc = buffer.getBuffer(RenderType.entityGlint());
            // The white RGB keeps the glint's own colour, and alpha sits in the top byte. 0.9
            // gives 229 (0xE5FFFFFF) and 0.6 gives 153 (0x99FFFFFF).
            int color = ((int) (alpha * 255.0F) << 24) | 0xFFFFFF;
            this.getParentModel().renderToBuffer(
                    poseStack, vc, packedLight, OverlayTexture.NO_OVERLAY, color);
        }
    }
}
