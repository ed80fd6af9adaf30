// Stand-in for Minecraft's LivingEntityRenderer: plain, the members the mod's renderers use.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/** Draws its model in getRenderType's buffer, then each layer. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected final M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    protected final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    protected RenderType getRenderType(T entity, boolean visible, boolean translucent, boolean outline) {
        return RenderType.entityCutout(getTextureLocation(entity));
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                       int packedLight) {
        // Unlike Minecraft, there are no pose transforms, scaling, animation setup or hurt overlay
        // before the model draws.
        model.renderToBuffer(poseStack, buffers.getBuffer(getRenderType(entity, true, false, false)),
                packedLight, OverlayTexture.NO_OVERLAY, -1);
        float age = entity.tickCount + partialTick;
        for (RenderLayer<T, M> layer : layers) {
            // Limb swing, its amount and head yaw are zero here, while Minecraft computes them.
            layer.render(poseStack, buffers, packedLight, entity, 0F, 0F, partialTick, age, 0F, entity.getXRot());
        }
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }
}
