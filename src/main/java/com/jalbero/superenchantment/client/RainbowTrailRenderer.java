/*
 * Samples the interpolated position of each arrow that HomingArrowClientTargets.isRainbow accepts
 * on every AFTER_PARTICLES stage event, hands the samples to RainbowArrowTrails, and drops
 * histories for arrows no longer being rendered. buildStations trims and smooths each remaining
 * history, then turns it into camera-relative stations that carry a frame, width and hue.
 * emitTrail writes three prism faces between each pair of neighbouring stations plus a cap at the
 * head. All of this runs inside one stage event, and the geometry is flushed before the handler
 * returns.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.HomingArrowClientTargets;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Deque;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * 在客户端为被"彩虹化"（{@link com.jalbero.superenchantment.HomingArrowClientTargets
 * HomingArrowClientTargets} 已登记其实体 ID）的箭矢绘制彩虹光带：一条由尾部细到
 * 箭头处粗、颜色沿长度循环的光带。
 * <p>
 * 本类不修改箭矢实体本身，只从存活的箭矢实体采样其世界位置（插值到渲染帧），
 * 渲染自己的轨迹几何体。
 * <p>
 * 光带为三棱柱管：轨迹路径收集为一列由尾到头的采样站，每个站存位置、切线
 * （朝飞行方向）、正交的 side 轴与朝向相机的 front 轴；截面为三角形。颜色沿采样
 * 位置在色相环中循环并随游戏时间流动。
 * <p>
 * 站的位置以相机为原点（世界坐标减去相机坐标）。
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class RainbowTrailRenderer {

    /** 折线（沿时间的路径）只保留最近这么多 tick 内的采样点，旧的丢弃。 */
    private static final int TRAIL_TICKS = 30;
    /** 采样点之间的最小间距（当前未使用）。 */
    private static final double MIN_STEP = 0.02;
    /** 每帧最多绘制的彩虹箭数。 */
    private static final int MAX_TRAILS = 32;

    private RainbowTrailRenderer() {
    }

    private static boolean loggedError = false;

    /** 光束开关，默认关闭。 */
    private static final boolean BEAM_ENABLED = false;

    /** 截面明暗计算所用的固定光照方向。 */
    private static final Vec3 FACET_LIGHT = new Vec3(0.35, 0.86, 0.37).normalize();

    /** sin 60°，三角形截面两个后顶点沿 side 轴的比例。 */
    private static final double SIN_60 = 0.8660254037844386d;

    // ── 采样 ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per render stage, so filtering to AFTER_PARTICLES draws the trails
        // once per frame, after particles.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) renderTrails(event);
    }

    private static void renderTrails(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no level loaded, every history is cleared so nothing carries over into the next
        // world.
        if (level == null) {
            RainbowArrowTrails.clear();
            return;
        }
        // partialTick is the fraction between the previous and current tick. It drives both the
        // position lerp and the hue clock.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        var cameraPos = event.getCamera().getPosition();

        // 1) 把本帧仍存活的彩虹箭采样记入历史，并统计仍在飞行的 ID。
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (var entity : level.entitiesForRendering()) {
            if (!(entity instanceof AbstractArrow arrow)) {
                continue;
            }
            int id = arrow.getId();
            if (!HomingArrowClientTargets.isRainbow(id)) {
                continue;
            }
            seen.add(id);
            // 使用当前 tick 与上一个 tick 之间的插值位置。
            double px = Mth.lerp(partialTick, arrow.xo, arrow.getX());
            double py = Mth.lerp(partialTick, arrow.yo, arrow.getY());
            double pz = Mth.lerp(partialTick, arrow.zo, arrow.getZ());
            // arrow.tickCount is stored as the sample's stamp. buildStations later trims the
            // history by comparing these stamps.
            RainbowArrowTrails.add(id, px, py, pz, arrow.tickCount);
        }

        // 2) 清除本帧未出现的箭矢的历史。
        java.util.List<Integer> missing = new java.util.ArrayList<>();
        // Ids are gathered here and removed in a second loop, so no removal happens while
        // all().keySet() is being iterated.
        for (int id : RainbowArrowTrails.all().keySet()) {
            if (!seen.contains(id)) {
                missing.add(id);
            }
        }
        for (int id : missing) {
            RainbowArrowTrails.remove(id);
        }

        // 3) 绘制每支仍有采样的彩虹箭的光带。
        Map<Integer, Deque<RainbowArrowTrails.TrailPoint>> all = RainbowArrowTrails.all();
        if (all.isEmpty()) {
            return;
        }

        // Game time is wrapped at 12000 to keep the float small. Since 12000 × 0.006 = 72 is a
        // whole number of hue turns, the wrap causes no colour jump.
        float time = (level.getGameTime() % 12_000L) + partialTick;

        java.util.List<java.util.List<Station>> trails = new java.util.ArrayList<>();
        for (var entry : all.entrySet()) {
            java.util.List<Station> stations =
                    buildStations(entry.getValue(), cameraPos, time);
            // Null or single-station results are dropped because a trail needs at least one
            // segment, and emitTrail reads the last station.
            if (stations != null && stations.size() >= 2) {
                trails.add(stations);
            }
            // Once MAX_TRAILS (32) trails are accepted, the rest are not drawn this frame. Which
            // ones make it depends on the map's iteration order.
            if (trails.size() >= MAX_TRAILS) {
                break;
            }
        }
        if (trails.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource buffers =
                mc.renderBuffers().bufferSource();
        // Station positions are already camera-relative, so only the stage's pose matrix is
        // applied to each vertex.
        Matrix4f pose = event.getPoseStack().last().pose();

        // 以实心光带渲染类型绘制所有轨迹，然后立即提交。
        VertexConsumer beam = buffers.getBuffer(RainbowRenderTypes.BEAM_SOLID);
        for (java.util.List<Station> stations : trails) {
            emitTrail(beam, pose, stations);
        }
        // Ending this batch here draws the accumulated beam vertices during this stage.
        buffers.endBatch(RainbowRenderTypes.BEAM_SOLID);
    }

    /** 把一条采样历史建成由站组成的管状轨迹，采样不足时返回 null。 */
    private static java.util.List<Station> buildStations(
            Deque<RainbowArrowTrails.TrailPoint> raw, Vec3 cameraPos, float time) {
        // The deque is copied so the trimming below does not touch the stored history. Samples are
        // ordered oldest first, since the newest tick is read from the end.
        java.util.List<RainbowArrowTrails.TrailPoint> points = new java.util.ArrayList<>(raw);
        if (points.size() < 3) {
            return null;
        }
        int newestTick = points.get(points.size() - 1).tick();
        // 丢弃太老的采样，只留最近 TRAIL_TICKS 个 tick。
        while (!points.isEmpty()
                && (newestTick - points.get(0).tick()) > TRAIL_TICKS) {
            // Example: with a newest tick of 100, samples stamped 70..100 stay, while one stamped
            // 69 differs by 31 > 30 and is removed.
            points.remove(0);
        }
        if (points.size() < 3) {
            return null;
        }

        java.util.List<Vec3> positions = new java.util.ArrayList<>(points.size());
        for (RainbowArrowTrails.TrailPoint p : points) {
            positions.add(p.pos());
        }
        // Two smoothing passes take out sampling jitter before tangents are taken from
        // neighbouring points.
        smooth(positions, 2);

        int count = positions.size();
        java.util.List<Station> stations = new java.util.ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Vec3 pos = positions.get(i);
            // The tangent is the central difference next − prev. Clamping the index makes the
            // first and last sample use one-sided differences.
            Vec3 prev = positions.get(Math.max(0, i - 1));
            Vec3 next = positions.get(Math.min(count - 1, i + 1));
            Vec3 tangent = next.subtract(prev);
            // A near-zero tangent (an arrow at rest) gives no direction, so that sample yields no
            // station.
            if (tangent.lengthSqr() < 1.0e-8) {
                continue;
            }
            tangent = tangent.normalize();

            Vec3 toCamera = cameraPos.subtract(pos);
            double toCamLen = toCamera.length();
            if (toCamLen < 1.0e-6) {
                continue;
            }
            Vec3 viewDir = toCamera.scale(1.0 / toCamLen);

            // side is perpendicular to both the flight direction and the line of sight, so the
            // prism's width spreads across the screen.
            Vec3 side = tangent.cross(toCamera);
            if (side.lengthSqr() < 1.0e-6) {
                // 视线与箭矢近乎共线；沿用上一站的 side（若无则取世界上方向）。
                side = stations.isEmpty()
                        ? new Vec3(0.0, 1.0, 0.0)
                        : stations.get(stations.size() - 1).side();
            }
            if (side.lengthSqr() < 1.0e-8) {
                continue;
            }
            side = side.normalize();
            Vec3 front = side.cross(tangent);
            // front lies in the plane of the tangent and the view line. If the fallback up vector
            // is itself parallel to the tangent (a vertical flight seen end-on), front collapses
            // and the station is skipped.
            if (front.lengthSqr() < 1.0e-8) {
                continue;
            }
            front = front.normalize();
            // Turning front toward the camera keeps ring()[0], the prism's apex, on the viewer's
            // side.
            if (front.dot(viewDir) < 0.0) {
                front = front.scale(-1.0);
            }

            // t runs from 0 at the oldest sample to 1 at the newest. It is counted by index, even
            // when earlier samples were skipped.
            float t = (float) i / (count - 1);

            // 尾端一小段平滑收窄至零；过细的站跳过。
            float tail = Mth.clamp(t / 0.16f, 0.0f, 1.0f);
            // This is a smoothstep of t/0.16. At t = 0.08 the raw 0.5 stays 0.5, giving a width of
            // (0.16 + 0.0256) × 0.5 ≈ 0.093. At t = 1 the width reaches 0.48, and the t = 0 sample
            // always has width 0 and is skipped.
            tail = tail * tail * (3.0f - 2.0f * tail);
            float width = (0.16f + 0.32f * t) * tail;
            if (width < 0.012f) {
                continue;
            }
            // 颜色沿采样位置在色相环上循环，并随游戏时间流动。
            float hue = (t + time * 0.006f) % 1.0f;

            // The time term advances the hue one full turn about every 167 ticks (1 / 0.006). The
            // position is stored relative to the camera so the pose matrix applies directly.
            stations.add(new Station(
                    pos.subtract(cameraPos), tangent, side, front, width, hue));
        }
        return stations;
    }

    /** 对采样原地做 [1,2,1]/4 加权平滑（端点固定）。 */
    private static void smooth(java.util.List<Vec3> positions, int iterations) {
        for (int it = 0; it < iterations; it++) {
            // A list shorter than 3 has no interior point and is left as it is.
            if (positions.size() < 3) {
                return;
            }
            Vec3 first = positions.get(0);
            Vec3 last = positions.get(positions.size() - 1);
            // Each pass reads from a snapshot, so every interior point averages the previous
            // pass's values rather than neighbours already updated in this pass. Example: x values
            // 0, 4, 0 become 0, 2, 0.
            java.util.List<Vec3> copy = new java.util.ArrayList<>(positions);
            for (int i = 1; i < positions.size() - 1; i++) {
                Vec3 prev = copy.get(i - 1);
                Vec3 cur = copy.get(i);
                Vec3 next = copy.get(i + 1);
                positions.set(i, new Vec3(
                        (prev.x + cur.x * 2.0 + next.x) * 0.25,
                        (prev.y + cur.y * 2.0 + next.y) * 0.25,
                        (prev.z + cur.z * 2.0 + next.z) * 0.25));
            }
            // The end samples are never averaged, so the trail's head stays exactly at the arrow's
            // interpolated position.
            positions.set(0, first);
            positions.set(positions.size() - 1, last);
        }
    }

    /** 发射一条完整管状轨迹：沿路径的三棱柱管段，加上末端的封口。 */
    private static void emitTrail(VertexConsumer vc, Matrix4f pose, java.util.List<Station> stations) {
        for (int i = 0; i < stations.size() - 1; i++) {
            Station a = stations.get(i);
            Station b = stations.get(i + 1);
            // Pairs closer than 0.02 blocks (squared distance 4e-4) emit no faces.
            if (a.pos().distanceToSqr(b.pos()) < 4.0e-4) {
                continue;
            }
            emitPrismSegment(vc, pose, a, b);
        }
        // 在轨迹末端（箭头处）封口。
        emitTipCap(vc, pose, stations.get(stations.size() - 1));
    }

    /**
     * 把相邻两站之间的三棱柱管段发射为 3 片四边形，每面按自身法线取一个明暗。
     */
    private static void emitPrismSegment(VertexConsumer vc, Matrix4f pose, Station a, Station b) {
        // Both rings list their corners in the same order, so face f joins the same edge on each
        // end. Colours are taken per end, so the hue changes along the segment.
        Vec3[] ra = ring(a);
        Vec3[] rb = ring(b);
        float[] ca = rgb(a.hue());
        float[] cb = rgb(b.hue());
        // 三个面分别对应环上顶点 {0-1, 1-2, 2-0}。
        for (int f = 0; f < 3; f++) {
            int i0 = f, i1 = (f + 1) % 3;
            // Shading comes from station a's frame alone, so both ends of a face share one
            // brightness.
            float bright = facetBrightness(a, f);
            emitQuad(vc, pose,
                    ra[i0], ra[i1], rb[i1], rb[i0],
                    ca[0] * bright, ca[1] * bright, ca[2] * bright,
                    cb[0] * bright, cb[1] * bright, cb[2] * bright);
        }
    }

    /** 一站的三角形截面三个顶点：一个在 front 方向，两个在后方沿 side 两侧。 */
    private static Vec3[] ring(Station s) {
        Vec3 f = s.front();
        Vec3 side = s.side();
        float w = s.width();
        // The three corners sit at radius w, 120° apart: front·w, and −0.5·front·w ± sin60·side·w.
        // Together they form an equilateral triangle centred on the station.
        return new Vec3[] {
                s.pos().add(f.scale(w)),
                s.pos().add(f.scale(-0.5 * w))
                        .add(side.scale(SIN_60 * w)),
                s.pos().add(f.scale(-0.5 * w))
                        .add(side.scale(-SIN_60 * w)),
        };
    }

    /** 三个面各自的明暗（0.58～1.0）：按面法线与固定光向的点积。 */
    private static float facetBrightness(Station s, int face) {
        Vec3 n;
        if (face == 0) {
            // Each normal points midway between its face's two corners and away from the centre.
            // Face 0 joins corners 0 and 1, face 1 joins corners 1 and 2 (normal −front), and face
            // 2 joins corners 2 and 0.
            n = s.front().scale(0.5).add(s.side().scale(SIN_60));
        } else if (face == 1) {
            n = s.front().scale(-1.0);
        } else {
            n = s.front().scale(0.5).add(s.side().scale(-SIN_60));
        }
        n = n.normalize();
        float d = (float) Math.max(0.0, n.dot(FACET_LIGHT));
        return 0.58f + 0.42f * d;
    }

    /** 末端封口：以截面三角形画一片四边形（最后一个顶点重复）。 */
    private static void emitTipCap(VertexConsumer vc, Matrix4f pose, Station s) {
        Vec3[] r = ring(s);
        float[] c = rgb(s.hue());
        // 封口面的明暗：法线即飞行方向。
        float bright = 0.6f + 0.4f * (float) Math.max(0.0, s.tangent().dot(FACET_LIGHT));
        float cr = c[0] * bright, cg = c[1] * bright, cbb = c[2] * bright;
        // The third corner is sent twice so the cap uses four vertices, the same count per face
        // that emitQuad sends.
        vertex(vc, pose, r[0], cr, cg, cbb);
        vertex(vc, pose, r[1], cr, cg, cbb);
        vertex(vc, pose, r[2], cr, cg, cbb);
        vertex(vc, pose, r[2], cr, cg, cbb);
    }

    private static void emitQuad(VertexConsumer vc, Matrix4f pose,
                                 Vec3 p0, Vec3 p1, Vec3 p2, Vec3 p3,
                                 float r0, float g0, float b0,
                                 float r1, float g1, float b1) {
        // 按 p0、p1、p2、p3 顺序发射四个顶点；前两个取 a 站颜色，后两个取 b 站颜色。
        vertex(vc, pose, p0, r0, g0, b0);
        vertex(vc, pose, p1, r0, g0, b0);
        vertex(vc, pose, p2, r1, g1, b1);
        vertex(vc, pose, p3, r1, g1, b1);
    }

    private static void vertex(VertexConsumer vc, Matrix4f pose, Vec3 p,
                               float r, float g, float b) {
        // Alpha is fixed at 1, so the trail colour comes only from hue times brightness.
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, 1.0f);
    }

    private static float[] rgb(float hue) {
        // hsvToRgb packs the colour as 0xRRGGBB. Each byte is scaled to 0..1 so it can be
        // multiplied by the face brightness.
        int rgb = Mth.hsvToRgb(hue, 0.95f, 1.0f);
        return new float[] {
                ((rgb >> 16) & 0xFF) / 255.0f,
                ((rgb >> 8) & 0xFF) / 255.0f,
                (rgb & 0xFF) / 255.0f
        };
    }

    /**
     * 轨迹几何展开后的一个"站"。
     * @param pos 站中心（相机相对）。
     * @param tangent 飞行方向单位向量。
     * @param side 与飞行方向正交的单位向量。
     * @param front 与飞行方向和 side 都正交、朝向相机一侧的单位向量。
     */
    private record Station(Vec3 pos, Vec3 tangent, Vec3 side, Vec3 front, float width, float hue) {
    }
}
