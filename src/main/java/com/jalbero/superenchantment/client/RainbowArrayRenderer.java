/*
 * Draws a flat, layered magic circle from white and rainbow-tinted line strokes: a doubled outer
 * ring, counter-rotating inner and thin rings, a ring of procedural glyphs, two counter-spinning
 * triangles, six runes, and a small centre ring with spokes. render turns the entity's age into a
 * smoothstep grow factor and a linear fade factor, then scales both radius and opacity by them.
 * When the entity has an owner, it moves the pose origin to the owner's interpolated feet for the
 * whole draw. Every shape is a chain of RainbowHexagramRenderer.softStroke segments in the
 * horizontal plane spanned by tx and ty, all written into the single BEAM_SOFT buffer.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.RainbowArrayEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 彩虹阵 -- 地面多层魔法阵：白色双线外环 / 反向内环 / 彩虹文字环 / 细环 /
 * 两个反向旋转的正三角 / 六个符文 / 中心小环与三角顶点连线。
 * 出现时 40 tick 内渐显，fadeStart 之后 15 tick 内渐隐；有主人时跟随主人脚下。
 */
public class RainbowArrayRenderer extends EntityRenderer<RainbowArrayEntity> {

    private static final ResourceLocation WHITE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

    /**
     * Chords per ring: 72 gives 5-degree steps, and hollowRing loops seg 0..72 inclusive so the
     * last chord closes back onto the start angle.
     */
    private static final int RING_SEGMENTS = 72;
    private static final int WHITE_RGB = 0xFFFFFF;
    /**
     * Each character takes one equal-arc slot on the text ring and is drawn as a generated glyph;
     * spaces keep their slot but draw nothing.
     */
    private static final String RING_TEXT = "DEEPSEEK 天下第一 老大最棒 ";

    public RainbowArrayRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(RainbowArrayEntity entity) {
        return WHITE;
    }

    @Override
    public boolean shouldRender(RainbowArrayEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // Returns true so frustum culling never skips it, because the owner offset below can place
        // the drawing away from the entity's own position.
        return true;
    }

    @Override
    public void render(RainbowArrayEntity entity, float entityYaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        int tick = entity.tickCount;
        float time = tick + partialTick;
        // Linear 0..1 progress over GROW_TICKS, clamped so the value holds at 1 once fully grown.
        float form = Mth.clamp(time / RainbowArrayEntity.GROW_TICKS, 0F, 1F);
        // Smoothstep t*t*(3-2t): t=0.25 gives 0.15625, t=0.5 gives 0.5, t=1 gives 1, so growth
        // eases in and out.
        form = form * form * (3F - 2F * form);
        if (form <= 0.001F) return;

        int fadeStart = entity.fadeStart();
        // A negative fadeStart means no fade has begun (factor 1); otherwise the factor falls
        // linearly from 1 at fadeStart to 0 after FADE_TICKS, e.g. halfway through gives 0.5.
        float fade = fadeStart < 0 ? 1F : Mth.clamp(1F - (tick - fadeStart) / (float) RainbowArrayEntity.FADE_TICKS, 0F, 1F);
        if (fade <= 0.001F) return;

        float opacity = form * fade * 0.85F;
        // Radius scales with form, so the circle expands outward from its centre while forming.
        float radius = (float) (RainbowArrayEntity.RING_RADIUS * form);
        // Spin angle in radians, rising 0.006 per tick, so a full turn takes about 1047 ticks; the
        // layers below use multiples and negations of it.
        double angle = time * 0.006D;

        // 有主人时把坐标系平移到主人脚下(插值位置); 无主人时留在实体位置。
        Player owner = entity.owner();
        if (owner != null) {
            // The owner's interpolated position, raised 0.05 above the feet.
            Vec3 oRender = owner.getPosition(partialTick).add(0D, 0.05D, 0D);
            Vec3 eRender = entity.getPosition(partialTick);
            pose.pushPose();
            // The pose origin sits at the entity's render position, so translating by owner minus
            // entity moves everything under the owner; this push is popped at the end.
            pose.translate(oRender.x - eRender.x, oRender.y - eRender.y, oRender.z - eRender.z);
        }

        VertexConsumer vc = buffers.getBuffer(RainbowRenderTypes.BEAM_SOFT);
        Matrix4f mat = pose.last().pose();
        // centre is 0.02 up; tx along X and ty along Z keep every shape flat on the horizontal
        // plane.
        Vec3 center = new Vec3(0D, 0.02D, 0D);
        Vec3 tx = new Vec3(1D, 0D, 0D);
        Vec3 ty = new Vec3(0D, 0D, 1D);

        // 外环(双线)
        hollowRing(vc, mat, center, tx, ty, radius, angle, opacity, 0.050D, true);
        // 内环(反向转)
        hollowRing(vc, mat, center, tx, ty, radius * 0.955F, -angle, opacity * 0.8F, 0.030D, false);
        // 文字环(绕环匀布的彩虹字形)
        rainbowText(vc, mat, center, tx, ty, radius * 0.875F, angle * 0.5D, RING_TEXT,
                radius * 0.165F, opacity * 0.95F);
        // 细环(慢转)
        hollowRing(vc, mat, center, tx, ty, radius * 0.76F, angle * 0.6D, opacity * 0.65F, 0.028D, false);
        // 两个反向旋转的正三角
        outlineTriangle(vc, mat, center, tx, ty, radius * 0.72F, angle, opacity, 0.045D);
        // Starts 60 degrees offset and spins the opposite way at 1.35x, so at angle 0 the two
        // triangles form a six-pointed star.
        outlineTriangle(vc, mat, center, tx, ty, radius * 0.72F, -angle * 1.35D + Math.PI / 3D, opacity, 0.045D);
        // 6 个符文向心排成环
        for (int i = 0; i < 6; i++) {
            // Runes sit 60 degrees apart at 0.44 of the radius, rotating with the outer ring; outD
            // points radially and tanD tangentially.
            double theta = angle + i * (Math.PI / 3D);
            Vec3 outD = tx.scale(Math.cos(theta)).add(ty.scale(Math.sin(theta)));
            Vec3 tanD = tx.scale(-Math.sin(theta)).add(ty.scale(Math.cos(theta)));
            Vec3 anchor = center.add(outD.scale(radius * 0.44D));
            // i % 5 yields indices 0..4, so the sixth rune (i=5) reuses index 0.
            RainbowHexagramRenderer.runeAt(vc, mat, tx, ty, anchor, outD, tanD,
                    radius * 0.070F, i % 5, opacity * 0.70F);
        }
        // 中心小环(反向快转) + 三角顶点到圆心的连线
        float innerR = radius * 0.16F;
        hollowRing(vc, mat, center, tx, ty, innerR, -angle * 2.0D, opacity * 0.9F, 0.032D, false);
        for (int g = 0; g < 2; g++) {
            // Uses the same spin as each triangle, so the spokes run from each triangle vertex to
            // the centre and turn with it.
            double ga = (g == 0 ? angle : -angle * 1.35D + Math.PI / 3D);
            for (int i = 0; i < 3; i++) {
                double ia = ga + i * (2.0D * Math.PI / 3D);
                Vec3 pa = tx.scale(Math.cos(ia)).add(ty.scale(Math.sin(ia)));
                Vec3 pb = center.add(pa.scale(radius * 0.72F));
                RainbowHexagramRenderer.softStroke(vc, mat, tx, ty, pb, center, 0.027D, opacity * 0.45F, WHITE_RGB);
            }
        }
        // super.render runs inside the pushed pose; popping only when a push happened keeps the
        // pose stack balanced.
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
        if (owner != null) {
            pose.popPose();
        }
    }

    /** 空心圆环(线段逼近); doubled 时向内再描一圈细线。 */
    private void hollowRing(VertexConsumer vc, Matrix4f mat, Vec3 center, Vec3 tx, Vec3 ty,
                            float r, double angle, float opacity, double lineW, boolean doubled) {
        // Each chord joins the previous point to the current one, so the first iteration only
        // records a point.
        Vec3 prev = null;
        for (int seg = 0; seg <= RING_SEGMENTS; seg++) {
            double a = angle + seg * (2.0D * Math.PI / RING_SEGMENTS);
            Vec3 pt = center.add(tx.scale(Math.cos(a) * r)).add(ty.scale(Math.sin(a) * r));
            if (prev != null) {
                RainbowHexagramRenderer.softStroke(vc, mat, tx, ty, prev, pt, lineW, opacity, WHITE_RGB);
                if (doubled) {
                    // The doubled inner line scales each point 0.982 toward the centre and uses
                    // 0.6 of the width and 0.7 of the opacity.
                    Vec3 p2 = center.add(prev.subtract(center).scale(0.982D));
                    Vec3 pt2 = center.add(pt.subtract(center).scale(0.982D));
                    RainbowHexagramRenderer.softStroke(vc, mat, tx, ty, p2, pt2, lineW * 0.6D,
                            opacity * 0.70F, WHITE_RGB);
                }
            }
            prev = pt;
        }
    }

    /** 正三角: 只描三边。 */
    private void outlineTriangle(VertexConsumer vc, Matrix4f mat, Vec3 center, Vec3 tx, Vec3 ty,
                                 float size, double spin, float opacity, double lineW) {
        Vec3[] v = new Vec3[3];
        for (int k = 0; k < 3; k++) {
            double a = spin + k * (2.0D * Math.PI / 3D);
            // Vertices lie 120 degrees apart at distance size; the edges below join k to (k+1) %
            // 3.
            v[k] = center.add(tx.scale(Math.cos(a) * size)).add(ty.scale(Math.sin(a) * size));
        }
        for (int k = 0; k < 3; k++) {
            RainbowHexagramRenderer.softStroke(vc, mat, tx, ty, v[k], v[(k + 1) % 3], lineW,
                    opacity, WHITE_RGB);
        }
    }

    /**
     * 程式化字形笔画(seed = 字符码, 跨 tick 稳定): 2-3 条长笔 + 2-4 条短笔 +
     * 一个三/四/六边形轮廓 + 1-2 个点 -- 同一字符总是同一字形。笔画坐标归一化
     * 0.06..0.94(方块内), 调用处按 size 缩放。
     */
    private float[][] runeGlyph(char ch) {
        // Seeded from the character code, so each character always yields the same glyph; a fresh
        // Random is built on every call.
        Random rnd = new Random(ch * 2654435761L + 1013904223L);
        List<float[]> lines = new ArrayList<>();
        // 2..3 long strokes with a half-length of 0.42..0.58, then 2..4 short ones of 0.18..0.32.
        int mains = 2 + rnd.nextInt(2);
        for (int i = 0; i < mains; i++) addStroke(rnd, lines, 0.42F + rnd.nextFloat() * 0.16F);
        int shorts = 2 + rnd.nextInt(3);
        for (int i = 0; i < shorts; i++) addStroke(rnd, lines, 0.18F + rnd.nextFloat() * 0.14F);
        // 一个随机闭合多边形
        switch (rnd.nextInt(3)) {
            case 0 -> addClosed(rnd, lines, 3);
            case 1 -> addClosed(rnd, lines, 4);
            default -> addClosed(rnd, lines, 6);
        }
        int pts = 1 + rnd.nextInt(2);
        for (int i = 0; i < pts; i++) {
            float cx = 0.18F + rnd.nextFloat() * 0.64F;
            float cy = 0.18F + rnd.nextFloat() * 0.64F;
            // A dot is a 0.015-long horizontal segment.
            lines.add(new float[]{cx, cy, cx + 0.015F, cy});
        }
        return lines.toArray(new float[0][]);
    }

    /** 从随机起点画一笔(竖/横/两种斜), 长度为 half。 */
    private void addStroke(Random rnd, List<float[]> out, float half) {
        // Start point; an end point pushed past the box is clamped by clamp01, which shortens
        // strokes near the edges.
        float cx = 0.16F + rnd.nextFloat() * 0.68F;
        float cy = 0.14F + rnd.nextFloat() * 0.72F;
        float x1, y1, x2, y2;
        switch (rnd.nextInt(4)) {
            case 0 -> { // 竖
                x1 = x2 = cx;
                y1 = cy; y2 = cy + (rnd.nextBoolean() ? half : -half);
            }
            case 1 -> { // 横
                x1 = cx; x2 = cx + (rnd.nextBoolean() ? half : -half);
                y1 = y2 = cy;
            }
            case 2 -> { // 斜(捺)
                x1 = cx; y1 = cy;
                // Diagonal offsets are scaled by 0.8 on each axis.
                x2 = cx + (rnd.nextBoolean() ? half : -half) * 0.8F;
                y2 = cy + (rnd.nextBoolean() ? half : -half) * 0.8F;
            }
            default -> { // 斜(撇)
                x1 = cx; y1 = cy;
                x2 = cx + (rnd.nextBoolean() ? half : -half) * 0.8F;
                y2 = cy - (rnd.nextBoolean() ? half : -half) * 0.8F;
            }
        }
        out.add(new float[]{clamp01(x1), clamp01(y1), clamp01(x2), clamp01(y2)});
    }

    /** 随机位置的正 sides 边形轮廓。 */
    private void addClosed(Random rnd, List<float[]> out, int sides) {
        // Centre 0.28..0.72 plus a radius of 0.09..0.16 keeps vertices within 0.12..0.88, inside
        // the clamp range.
        float cx = 0.28F + rnd.nextFloat() * 0.44F;
        float cy = 0.28F + rnd.nextFloat() * 0.44F;
        float r = 0.09F + rnd.nextFloat() * 0.07F;
        double spin = rnd.nextDouble() * Math.PI;
        float[][] pts = new float[sides][2];
        for (int i = 0; i < sides; i++) {
            double a = spin + i * (2.0D * Math.PI / sides);
            pts[i][0] = clamp01((float) (cx + Math.cos(a) * r));
            pts[i][1] = clamp01((float) (cy + Math.sin(a) * r));
        }
        for (int i = 0; i < sides; i++) {
            int j = (i + 1) % sides;
            out.add(new float[]{pts[i][0], pts[i][1], pts[j][0], pts[j][1]});
        }
    }

    private static float clamp01(float v) {
        // Clamps into 0.06..0.94, e.g. -0.02 becomes 0.06 and 1.0 becomes 0.94.
        return v < 0.06F ? 0.06F : (v > 0.94F ? 0.94F : v);
    }

    /** 绕环匀布的字形: 字间等弧长, 按所在角度取彩虹色。 */
    private void rainbowText(VertexConsumer vc, Matrix4f mat, Vec3 center, Vec3 tx, Vec3 ty,
                             float ringR, double angle, String text, float charSize, float opacity) {
        int n = text.length();
        if (n == 0) return;
        // Equal arc per character, e.g. 20 characters gives 18 degrees each.
        double step = 2.0D * Math.PI / n;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            double a = angle + i * step;
            // The angle is taken before the skip, so a space still uses up its slot.
            if (ch == ' ') continue;                          // 词间缝留白
            Vec3 outD = tx.scale(Math.cos(a)).add(ty.scale(Math.sin(a)));
            Vec3 tanD = tx.scale(-Math.sin(a)).add(ty.scale(Math.cos(a)));
            Vec3 anchor = center.add(outD.scale(ringR));
            // Hue is the fraction of a full turn, wrapped into [0,1) even for negative angles: a =
            // -pi/2 gives -0.25, which becomes 0.75.
            float h = (float) ((a / (2.0D * Math.PI) % 1D + 1D) % 1D);
            int rgb = Mth.hsvToRgb(h, 0.55F, 1.0F);
            for (float[] seg : runeGlyph(ch)) {
                // Glyph x maps along the tangent (narrowed to 0.72 of charSize) and glyph y along
                // the radius, both centred by subtracting 0.5.
                Vec3 p1 = anchor.add(tanD.scale((seg[0] - 0.5D) * charSize * 0.72D))
                        .add(outD.scale((seg[1] - 0.5D) * charSize));
                Vec3 p2 = anchor.add(tanD.scale((seg[2] - 0.5D) * charSize * 0.72D))
                        .add(outD.scale((seg[3] - 0.5D) * charSize));
                RainbowHexagramRenderer.softStroke(vc, mat, tx, ty, p1, p2, 0.0315D,
                        opacity * 0.65F, rgb);
            }
        }
    }
}
