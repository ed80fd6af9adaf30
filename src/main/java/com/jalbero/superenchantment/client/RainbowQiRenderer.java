/*
 * Builds the sword-qi blade from the entity's synced direction, side axis, width, thickness and
 * progress. Sixteen quads span the blade from tip to tip, each one a band between a deeper and a
 * shallower forward arc. The band is drawn twice, offset to either side of the thickness axis,
 * through the soft beam render type. Vertices sit directly in the entity's pose, with no extra
 * push or translation.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.RainbowQiEntity;
import com.jalbero.superenchantment.RainbowTrail;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 彩虹剑气：沿宽方向展开、向前弯的扁平弯刀光面（上下两层，间距为同步的视觉厚度），
 * 色相沿刀身铺满一圈并随推进距离流动。
 */
public class RainbowQiRenderer extends EntityRenderer<RainbowQiEntity> {

    private static final ResourceLocation WHITE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");
    private static final int SEGMENTS = 16;
    private static final float ALPHA = 0.8F;

    public RainbowQiRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(RainbowQiEntity entity) {
        return WHITE;
    }

    @Override
    public void render(RainbowQiEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        Vec3 dir = entity.getQiDirection().normalize();
        Vec3 side = entity.getQiSide().normalize();
        // 厚度方向与实体判定一致：side × dir
        Vec3 normal = side.cross(dir).normalize();
        double half = entity.getQiWidth() * 0.5;
        double thick = entity.getQiThickness() * 0.5;
        // Progress sets the starting hue, so the colours shift along the blade as the qi travels.
        float hue0 = RainbowTrail.hueAt(entity.getQiProgress());
        VertexConsumer vc = buffers.getBuffer(RainbowRenderTypes.BEAM_SOFT);
        Matrix4f mat = pose.last().pose();
        for (int layer = -1; layer <= 1; layer += 2) {
            // Layers -1 and +1 shift the blade half the thickness each way, so the two sheets sit
            // one full thickness apart.
            Vec3 base = normal.scale(layer * thick);
            for (int i = 0; i < SEGMENTS; i++) {
                double s0 = -1.0 + 2.0 * i / SEGMENTS;
                double s1 = -1.0 + 2.0 * (i + 1) / SEGMENTS;
                // Segment i adds i/16 of a turn, so the 16 segments cover the whole hue circle;
                // the modulo wraps values past 1.
                int rgb = Mth.hsvToRgb((hue0 + i / (float) SEGMENTS) % 1.0F, 0.9F, 1.0F);
                // Bow 0.35 traces the leading arc and 0.2 the trailing one. Both arcs meet at the
                // tips, where 1 − s² is zero, which gives the crescent shape.
                RainbowHexagramRenderer.quad(vc, mat, edge(base, side, dir, half, s0, 0.35),
                        edge(base, side, dir, half, s1, 0.35), edge(base, side, dir, half, s1, 0.2),
                        edge(base, side, dir, half, s0, 0.2), rgb, ALPHA);
            }
        }
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    /** 刀身上 s∈[-1,1] 处的点：两端为尖，中间前凸 bow·half。 */
    private static Vec3 edge(Vec3 base, Vec3 side, Vec3 dir, double half, double s, double bow) {
        // Example: half 2, s 0.5 and bow 0.35 give 1 along the side and 0.35·2·0.75 = 0.525 along
        // the direction.
        return base.add(side.scale(s * half)).add(dir.scale(bow * half * (1.0 - s * s)));
    }
}
