/*
 * Draws a rotating, layered magic-circle figure in a plane perpendicular to a player's view while
 * that player holds a fully drawn rainbow bow, and leaves a fading world-space copy behind after
 * the draw ends. A client tick handler advances a shared tick counter and compares each player's
 * charging state with the previous tick to spawn snapshot Ghost records. The player-render handler
 * draws the live figure in the player's pose space, and the level-render handler draws stored
 * ghosts relative to the camera. Both go through drawStar, which stacks rings, text, runes,
 * constellations and triangles, all built from line, disc and quad calls that emit four-vertex
 * quads.
 */
package com.jalbero.superenchantment.client;

import com.jalbero.superenchantment.ModItems;
import com.jalbero.superenchantment.RainbowSwordEvents;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

/**
 * 彩虹弓蓄力（拉弓满 20 tick 后）时，在玩家胸口高度、沿视线向后偏移处，
 * 绘制一枚垂直于视线的六芒星魔法阵，并随时间缓慢旋转。
 *
 * <p>魔法阵包含多层细环、古语文字环、符文环、三组星座、三角形与彩色光点。
 * 半径由 RainbowBowChargeClient.valueFor(player) 取得的蓄力值驱动，
 * 蓄力 1↔100 对应 0.35↔1.6 的半径。停止蓄力后，魔法阵在原处保留 100 tick，
 * 再用 20 tick 渐隐消失。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class RainbowHexagramRenderer {

    /**
     * Charge value 50.5 maps to t = 0.5 in geometryOf, giving radius 0.35 + 1.25 × 0.5 = 0.975.
     */
    private static final float MIN_RADIUS = 0.35F;
    private static final float MAX_RADIUS = 1.6F;
    /**
     * The figure's centre is the chest point minus look × 1.2.
     */
    private static final double BACK_OFFSET = 1.2;

    /**
     * Each ring is a polyline of this many chords, and every chord is a four-quad softStroke.
     */
    private static final int RING_SEGMENTS = 48;
    /**
     * runeAt scales this by 1.4 for the bar of rune kind 0.
     */
    static final double LINE = 0.03;
    private static final double RING_WIDTH = 0.1D;
    /**
     * drawStar and glowSpots multiply the caller's alpha by this, so a fully opaque call still
     * draws at quarter strength.
     */
    private static final float BODY_ALPHA = 0.25F;

    private static final int SPOT_COUNT = 6;
    /**
     * A low saturation keeps the glow spots close to white while their hue cycles.
     */
    private static final float SPOT_SATURATION = 0.26F;

    private static final int GHOST_HOLD_TICKS = 100;
    /**
     * A ghost is pruned once its age exceeds the hold plus fade, 120 ticks.
     */
    private static final int GHOST_FADE_TICKS = 20;
    static final int WHITE = 0xFFFFFF;

    /**
     * Holds a frame in world coordinates: centre, the orthonormal in-plane axes, the radius and
     * the tick at which it was captured. It is used for both live and ghost drawing.
     */
    private record Ghost(Vec3 center, Vec3 right, Vec3 up, float radius, int born) {
    }

    /**
     * Grows when a player stops charging and is pruned by age in onClientTick. It is cleared
     * whenever there is no client level.
     */
    private static final List<Ghost> GHOSTS = new ArrayList<>();
    /**
     * Maps entity id to whether that player was charging on the previous client tick. Entries are
     * only removed when the level is null.
     */
    private static final Map<Integer, Boolean> CHARGING = new HashMap<>();
    /**
     * Counts client ticks. It sets ghost ages and every spin and hue phase. It is not interpolated
     * by partial tick, so rotation advances in whole-tick steps.
     */
    private static int tick;

    private RainbowHexagramRenderer() {
    }

    /**
     * True only while the player is using the rainbow bow and has held it at least the full-draw
     * tick count. Drawn ticks are use duration minus remaining ticks, so a duration D with D − 25
     * remaining gives 25.
     */
    private static boolean chargingRainbow(Player p) {
        if (!p.isUsingItem()) return false;
        ItemStack use = p.getUseItem();
        if (!use.is(ModItems.RAINBOW_BOW.get())) return false;
        int drawn = use.getUseDuration(p) - p.getUseItemRemainingTicks();
        return drawn >= RainbowSwordEvents.BOW_FULL_DRAW_TICKS;
    }

    /**
     * Builds the figure's frame for the player at the given partial tick. It returns null when
     * RainbowBowChargeClient has no charge value for the player, meaning a negative value.
     */
    private static Ghost geometryOf(Player player, float partialTick) {
        float value = RainbowBowChargeClient.valueFor(player);
        if (value < 0) return null;
        // (value − 1) / 99 is clamped, so values below 1 give the minimum radius and values above
        // 100 give the maximum.
        double t = Mth.clamp((value - 1.0F) / 99.0F, 0.0, 1.0);
        float radius = MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * (float) t;
        Vec3 look = player.getViewVector(partialTick).normalize();
        // Looking almost straight up or down makes world up nearly parallel to look, so its cross
        // product would collapse. The X axis is used as the helper instead.
        Vec3 up = Math.abs(look.y) > 0.99 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = look.cross(up).normalize();
        // right = look × up, then realUp = right × look gives an orthonormal pair spanning the
        // plane perpendicular to the view.
        Vec3 realUp = right.cross(look).normalize();
        Vec3 center = player.getPosition(partialTick)
                .add(0.0, player.getBbHeight() * 0.55, 0.0)
                .subtract(look.scale(BACK_OFFSET));
        // The current tick is stored as the birth time, which only matters for ghosts.
        return new Ghost(center, right, realUp, radius, tick);
    }

    /**
     * Runs after each client tick. It advances the counter first so ghosts spawned this tick get
     * age 0, then prunes expired ghosts, then detects the charging-to-not-charging edge per
     * player.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        tick++;
        RainbowBowChargeClient.tick();
        GHOSTS.removeIf(g -> tick - g.born() > GHOST_HOLD_TICKS + GHOST_FADE_TICKS);
        ClientLevel level = Minecraft.getInstance().level;
        // Without a level, all ghost and charging state is dropped so nothing carries over into
        // the next world.
        if (level == null) {
            GHOSTS.clear();
            CHARGING.clear();
            return;
        }
        for (Player player : level.players()) {
            boolean now = chargingRainbow(player);
            boolean was = CHARGING.getOrDefault(player.getId(), false);
            CHARGING.put(player.getId(), now);
            // Only the falling edge spawns a ghost. Because geometryOf reads the charge value,
            // whether a ghost appears depends on what RainbowBowChargeClient.tick() above left for
            // that player. Partial tick 1.0 snapshots the end-of-tick position.
            if (was && !now) {
                Ghost g = geometryOf(player, 1.0F);
                if (g != null) GHOSTS.add(g);
            }
        }
    }

    /**
     * Draws the live figure at full alpha after each player model renders, with no ghost involved.
     */
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event) {
        Player player = event.getEntity();
        if (!chargingRainbow(player)) return;
        Ghost g = geometryOf(player, event.getPartialTick());
        if (g == null) return;
        // The pose stack here is relative to the player's interpolated feet position, so the
        // world-space centre is converted into that local space.
        Vec3 feet = player.getPosition(event.getPartialTick());
        Vec3 local = g.center().subtract(feet);
        VertexConsumer c = event.getMultiBufferSource().getBuffer(RainbowRenderTypes.BEAM_SOFT);
        drawStar(c, event.getPoseStack().last().pose(), local, g.right(), g.up(), g.radius(), 1.0F);
    }

    /**
     * Ghosts are world-anchored, so they are drawn once per frame at the AFTER_PARTICLES stage.
     * The early return keeps the buffer untouched when none exist.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || GHOSTS.isEmpty()) return;
        // The stage's pose is camera-relative, so each ghost centre has the camera position
        // subtracted.
        Vec3 cam = event.getCamera().getPosition();
        Matrix4f matrix = event.getPoseStack().last().pose();
        VertexConsumer c = Minecraft.getInstance().renderBuffers().bufferSource()
                .getBuffer(RainbowRenderTypes.BEAM_SOFT);
        for (Ghost g : GHOSTS) {
            int age = tick - g.born();
            float alpha = 1.0F;
            if (age > GHOST_HOLD_TICKS) {
                // A ghost aged 110 ticks gets alpha 1 − 10/20 = 0.5, and at age 120 it reaches 0.
                alpha = 1.0F - (age - GHOST_HOLD_TICKS) / (float) GHOST_FADE_TICKS;
            }
            // Near-invisible ghosts are skipped rather than emitting a full figure of transparent
            // quads.
            if (alpha <= 0.01F) continue;
            drawStar(c, matrix, g.center().subtract(cam), g.right(), g.up(), g.radius(), alpha);
        }
    }

    /**
     * Layers the figure from the rim inward, every radius being a fraction of the given radius.
     * spin is 0.005 rad per tick, so one full turn takes about 1257 ticks. Differing multipliers
     * and signs make neighbouring layers counter-rotate.
     */
    private static void drawStar(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                                 float radius, float alpha) {
        float a = BODY_ALPHA * alpha;
        double spin = tick * 0.005;

        softRing(c, m, center, right, up, radius, spin, a);
        softRing(c, m, center, right, up, radius * 0.94F, -spin * 0.4, a * 0.8F);

        textArc(c, m, center, right, up, radius * 0.875F, spin * 0.5,
                "ARCUS PLUVIALIS SEPTEM COLORES", radius * 0.115F, a * 0.85F);

        runeRing(c, m, center, right, up, radius * 0.79F, spin * 0.6, a, radius * 0.095F);

        // The three constellations sit 120° apart at 90°, 210° and 330°. They do not spin with the
        // rest of the figure.
        constellation(c, m, center, right, up, radius * 0.735F, 90.0, RainbowHexagramRenderer.BIG_DIPPER,
                radius * 0.30F, a * 0.9F);
        constellation(c, m, center, right, up, radius * 0.735F, 210.0, CASSIOPEIA,
                radius * 0.26F, a * 0.85F);
        constellation(c, m, center, right, up, radius * 0.735F, 330.0, NORTH_STAR,
                radius * 0.16F, a * 0.9F);

        // The three small hexagrams sit at 30°, 150° and 270°, interleaved between the
        // constellations.
        miniStar(c, m, center, right, up, radius * 0.74F, radius * 0.08F, a * 0.8F, Math.toRadians(30.0), -spin);
        miniStar(c, m, center, right, up, radius * 0.74F, radius * 0.08F, a * 0.8F, Math.toRadians(150.0), spin);
        miniStar(c, m, center, right, up, radius * 0.74F, radius * 0.08F, a * 0.8F, Math.toRadians(270.0), -spin * 0.7);

        // These two triangles, offset by π/3 and turning at different rates, form the central
        // six-pointed star.
        triangle(c, m, center, right, up, radius * 0.60F, 0.0, spin, a);
        triangle(c, m, center, right, up, radius * 0.60F, Math.PI / 3, -spin * 0.6, a);
        starRunes(c, m, center, right, up, radius * 0.60F, spin, a);

        textArc(c, m, center, right, up, radius * 0.40F, -spin * 0.8,
                "SAGITTA MUNDUM PERFORAT", radius * 0.075F, a * 0.8F);
        softRing(c, m, center, right, up, radius * 0.30F, spin * 1.2, a * 0.5F);
        // A fixed hexagram just outside the rim at angle π/2, which is along the up axis.
        miniStar(c, m, center, right, up, radius * 1.01F, radius * 0.09F, a * 0.9F, Math.PI / 2, 0.0);

        // glowSpots receives the raw alpha because it applies BODY_ALPHA itself.
        glowSpots(c, m, center, right, up, radius, alpha);
    }

    /**
     * Star positions in a unit square centred on (0.5, 0.5). constellation joins them in array
     * order, so the order defines the connecting lines.
     */
    private static final double[][] BIG_DIPPER = {
            {0.05, 0.28}, {0.26, 0.14}, {0.47, 0.24}, {0.38, 0.50},
            {0.62, 0.62}, {0.83, 0.72}, {1.00, 0.88}
    };
    private static final double[][] CASSIOPEIA = {
            {0.00, 0.25}, {0.25, 0.75}, {0.50, 0.35}, {0.75, 0.78}, {1.00, 0.38}
    };
    private static final double[][] NORTH_STAR = {
            {0.50, 0.50}, {0.00, 0.50}, {1.00, 0.50}, {0.50, 0.00}, {0.50, 1.00}
    };

    /**
     * Places the pattern at the given angle and radius. A star's x runs along the tangent and its
     * y outward. Star (1.00, 0.88) with size s lands 0.5s along the tangent and 0.38s outward.
     * Stroke width 0.024 is in world units and does not scale with radius.
     */
    private static void constellation(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                                      float radius, double angleDeg, double[][] stars, float size, float alpha) {
        double angle = Math.toRadians(angleDeg);
        Vec3 outward = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
        Vec3 tangent = right.scale(-Math.sin(angle)).add(up.scale(Math.cos(angle)));
        Vec3 base = center.add(outward.scale(radius));
        Vec3[] points = new Vec3[stars.length];
        for (int i = 0; i < stars.length; i++) {
            double lx = (stars[i][0] - 0.5) * size;
            double ly = (stars[i][1] - 0.5) * size;
            points[i] = base.add(tangent.scale(lx)).add(outward.scale(ly));
        }
        for (int i = 0; i + 1 < points.length; i++) {
            softStroke(c, m, right, up, points[i], points[i + 1], 0.024, alpha * 0.3F, WHITE);
        }
        for (Vec3 p : points) {
            disc(c, m, p, right, up, size * 0.055F, WHITE, alpha * 0.55F);
        }
    }

    /**
     * Lays out glyphs counterclockwise from startAngle, each centred on the circle with its glyph
     * y pointing outward.
     */
    static void textArc(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                         float radius, double startAngle, String text, float size, float alpha) {
        int n = text.length();
        if (n == 0) return;
        // step = 2π / (1.55n), so n letters with no spaces span n / 1.55n ≈ 65% of the circle. A
        // space advances only 0.6 step and draws nothing. An empty string draws nothing.
        double step = Math.PI * 2 / (n * 1.55);
        double angle = startAngle;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                angle += step * 0.6;
                continue;
            }
            Vec3 out = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            Vec3 tan = right.scale(-Math.sin(angle)).add(up.scale(Math.cos(angle)));
            Vec3 base = center.add(out.scale(radius));
            for (float[] seg : segmentsOf(ch)) {
                // Glyph x is squeezed to 0.72 × size along the tangent, while glyph y spans the
                // full size radially, both centred on the circle.
                Vec3 p1 = base.add(tan.scale((seg[0] - 0.5) * size * 0.72))
                        .add(out.scale((seg[1] - 0.5) * size));
                Vec3 p2 = base.add(tan.scale((seg[2] - 0.5) * size * 0.72))
                        .add(out.scale((seg[3] - 0.5) * size));
                softStroke(c, m, right, up, p1, p2, 0.0255, alpha * 0.55F, WHITE);
            }
            angle += step;
        }
    }

    /** 笔画字形，segment 坐标均为 [0,1]，x 右正，y 上正。 */
    static float[][] segmentsOf(char ch) {
        // Each row is {x1, y1, x2, y2} for one stroke. Input is upper-cased first. Letters without
        // a case here, such as B, H, K or Y, and any other character fall through to a single
        // horizontal dash.
        return switch (Character.toUpperCase(ch)) {
            case 'A' -> new float[][]{{0, 0, 0.5F, 1}, {0.5F, 1, 1, 0}, {0.22F, 0.42F, 0.78F, 0.42F}};
            case 'C' -> new float[][]{{1, 0.8F, 0.5F, 1}, {0.5F, 1, 0, 0.6F}, {0, 0.6F, 0.5F, 0}, {0.5F, 0, 1, 0.2F}};
            case 'D' -> new float[][]{{0, 0, 0, 1}, {0, 1, 0.6F, 0.9F}, {0.6F, 0.9F, 0.85F, 0.5F},
                    {0.85F, 0.5F, 0.6F, 0.1F}, {0.6F, 0.1F, 0, 0}};
            case 'E' -> new float[][]{{1, 1, 0, 1}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0.5F, 0.7F, 0.5F}};
            case 'F' -> new float[][]{{1, 1, 0, 1}, {0, 1, 0, 0}, {0, 0.5F, 0.7F, 0.5F}};
            case 'G' -> new float[][]{{1, 0.8F, 0.5F, 1}, {0.5F, 1, 0, 0.5F}, {0, 0.5F, 0.5F, 0},
                    {0.5F, 0, 1, 0.2F}, {1, 0.2F, 1, 0.5F}, {1, 0.5F, 0.6F, 0.5F}};
            case 'I' -> new float[][]{{0.5F, 1, 0.5F, 0}, {0.15F, 1, 0.85F, 1}, {0.15F, 0, 0.85F, 0}};
            case 'L' -> new float[][]{{0, 1, 0, 0}, {0, 0, 1, 0}};
            case 'M' -> new float[][]{{0, 0, 0, 1}, {0, 1, 0.5F, 0.4F}, {0.5F, 0.4F, 1, 1}, {1, 1, 1, 0}};
            case 'N' -> new float[][]{{0, 0, 0, 1}, {0, 1, 1, 0}, {1, 0, 1, 1}};
            case 'O' -> new float[][]{{0, 0.2F, 0.2F, 0}, {0.2F, 0, 0.8F, 0}, {0.8F, 0, 1, 0.2F},
                    {1, 0.2F, 1, 0.8F}, {1, 0.8F, 0.8F, 1}, {0.8F, 1, 0.2F, 1}, {0.2F, 1, 0, 0.8F}, {0, 0.8F, 0, 0.2F}};
            case 'P' -> new float[][]{{0, 0, 0, 1}, {0, 1, 0.75F, 0.95F}, {0.75F, 0.95F, 0.85F, 0.7F},
                    {0.85F, 0.7F, 0.75F, 0.45F}, {0.75F, 0.45F, 0, 0.45F}};
            case 'R' -> new float[][]{{0, 0, 0, 1}, {0, 1, 0.75F, 0.95F}, {0.75F, 0.95F, 0.85F, 0.7F},
                    {0.85F, 0.7F, 0.7F, 0.45F}, {0.7F, 0.45F, 0, 0.45F}, {0.45F, 0.45F, 1, 0}};
            case 'S' -> new float[][]{{1, 0.9F, 0.2F, 1}, {0.2F, 1, 0, 0.7F}, {0, 0.7F, 0.8F, 0.5F},
                    {0.8F, 0.5F, 1, 0.25F}, {1, 0.25F, 0.8F, 0}, {0.8F, 0, 0, 0.1F}};
            case 'T' -> new float[][]{{0, 1, 1, 1}, {0.5F, 1, 0.5F, 0}};
            case 'U' -> new float[][]{{0, 1, 0, 0.2F}, {0, 0.2F, 0.25F, 0}, {0.25F, 0, 0.75F, 0},
                    {0.75F, 0, 1, 0.2F}, {1, 0.2F, 1, 1}};
            case 'V' -> new float[][]{{0, 1, 0.5F, 0}, {0.5F, 0, 1, 1}};
            case 'W' -> new float[][]{{0, 1, 0.25F, 0}, {0.25F, 0, 0.5F, 0.7F}, {0.5F, 0.7F, 0.75F, 0}, {0.75F, 0, 1, 1}};
            case 'X' -> new float[][]{{0, 0, 1, 1}, {0, 1, 1, 0}};
            default -> new float[][]{{0.2F, 0.5F, 0.8F, 0.5F}};
        };
    }

    /**
     * Stacks four concentric quads of widening width and falling alpha (1×/0.75, 1.5×/0.42,
     * 2.2×/0.22, 3.1×/0.10), so the stroke fades toward its edges.
     */
    static void softStroke(VertexConsumer c, Matrix4f m, Vec3 right, Vec3 up, Vec3 a, Vec3 b,
                           double width, float alpha, int rgb) {
        line(c, m, right, up, a, b, width * 1.0, alpha * 0.75F, rgb);
        line(c, m, right, up, a, b, width * 1.5, alpha * 0.42F, rgb);
        line(c, m, right, up, a, b, width * 2.2, alpha * 0.22F, rgb);
        line(c, m, right, up, a, b, width * 3.1, alpha * 0.10F, rgb);
    }

    /**
     * Vertices lie at phase + spin + i·120°. phase and spin are simply summed, so callers may pass
     * the rotation in either argument.
     */
    static void triangle(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                         float radius, double phase, double spin, float alpha) {
        Vec3[] p = new Vec3[3];
        for (int i = 0; i < 3; i++) {
            p[i] = point(center, right, up, radius, phase + spin + i * (Math.PI * 2 / 3));
        }
        // Repeating p[2] makes the four-vertex quad degenerate into a faint filled triangle.
        quad(c, m, p[0], p[1], p[2], p[2], WHITE, alpha * 0.10F);
        for (int i = 0; i < 3; i++) {
            softStroke(c, m, right, up, p[i], p[(i + 1) % 3], 0.051, alpha * 0.55F, WHITE);
        }
    }

    static void softRing(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                         float radius, double spin, float alpha) {
        Vec3 last = null;
        // The loop runs to RING_SEGMENTS inclusive, so 49 points give 48 chords, and the last
        // point at 2π closes the ring.
        for (int i = 0; i <= RING_SEGMENTS; i++) {
            Vec3 pt = point(center, right, up, radius, spin + i * (Math.PI * 2 / RING_SEGMENTS));
            if (last != null) {
                softStroke(c, m, right, up, last, pt, 0.085, alpha * 0.4F, WHITE);
            }
            last = pt;
        }
    }

    /** 20 枚符文组成的环，五种样式轮换 */
    private static void runeRing(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                                 float radius, double spin, float alpha, float size) {
        // Runes are 18° apart, with kinds cycling 0 through 4.
        int count = 20;
        for (int i = 0; i < count; i++) {
            double angle = spin + i * (Math.PI * 2 / count);
            Vec3 out = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            Vec3 tan = right.scale(-Math.sin(angle)).add(up.scale(Math.cos(angle)));
            Vec3 base = center.add(out.scale(radius));
            // noise gives a fixed value in [0, 1) per index. Rune size varies between 0.8 and 1.1
            // × size, and alpha between 0.5 and 0.75 × alpha, without flickering between frames.
            float s = size * (0.8F + 0.3F * noise(i));
            runeAt(c, m, right, up, base, out, tan, s, i % 5, alpha * (0.5F + 0.25F * noise(i + 7)));
        }
    }

    /** 六芒星六个方向上各三枚符文，中心另有三枚 */
    private static void starRunes(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                                  float r, double spin, float alpha) {
        for (int i = 0; i < 6; i++) {
            // Six directions at 30° + 60°·i, each carrying runes at 0.94, 0.70 and 0.50 of r. The
            // kind offsets (i+2, i, i+4) mod 5 keep the three runes on one spoke different.
            double angle = Math.toRadians(30 + i * 60.0) + spin;
            Vec3 out = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            Vec3 tan = right.scale(-Math.sin(angle)).add(up.scale(Math.cos(angle)));
            runeAt(c, m, right, up, center.add(out.scale(r * 0.94)), out, tan, r * 0.15F, (i + 2) % 5, alpha * 0.75F);
            runeAt(c, m, right, up, center.add(out.scale(r * 0.70)), out, tan, r * 0.17F, i % 5, alpha * 0.70F);
            runeAt(c, m, right, up, center.add(out.scale(r * 0.50)), out, tan, r * 0.16F, (i + 4) % 5, alpha * 0.70F);
        }
        // The central runes use right and up directly as their axes, so they do not rotate. The
        // lower one passes a negated right, which mirrors it.
        runeAt(c, m, right, up, center, right, up, r * 0.24F, 4, alpha * 0.85F);
        runeAt(c, m, right, up, center.add(up.scale(-r * 0.22)), right.scale(-1), up, r * 0.11F, 1, alpha * 0.60F);
        runeAt(c, m, right, up, center.add(up.scale(r * 0.24)), right, up, r * 0.11F, 3, alpha * 0.60F);
    }

    /** radial / tangent 为字符的局部 x / y 方向 */
    static void runeAt(VertexConsumer c, Matrix4f m, Vec3 right, Vec3 up, Vec3 base,
                       Vec3 radial, Vec3 tangent, float s, int kind, float alpha) {
        // Shapes are built from base ± multiples of s along radial and tangent. Kinds 0 to 3 are
        // distinct glyphs, and every other value, 4 included, draws the ten-chord circle with a
        // centre dot.
        double lw = LINE * 1.4;
        switch (kind) {
            case 0 -> {
                softStroke(c, m, right, up, base.add(radial.scale(-s)).subtract(tangent.scale(s * 0.1)),
                        base.add(radial.scale(s)).add(tangent.scale(s * 0.1)), lw, alpha * 0.75F, WHITE);
                disc(c, m, base.add(radial.scale(s * 1.45)), right, up, s * 0.2F, WHITE, alpha * 0.7F);
            }
            case 1 -> {
                Vec3 p1 = base.add(radial.scale(-s)).subtract(tangent.scale(s * 0.65));
                Vec3 p2 = base.add(radial.scale(-s * 0.15));
                Vec3 p3 = base.add(radial.scale(s)).add(tangent.scale(s * 0.65));
                softStroke(c, m, right, up, p1, p2, 0.039, alpha * 0.75F, WHITE);
                softStroke(c, m, right, up, p2, p3, 0.039, alpha * 0.75F, WHITE);
            }
            case 2 -> {
                softStroke(c, m, right, up, base.add(radial.scale(-s)), base.add(radial.scale(s)), 0.039, alpha * 0.75F, WHITE);
                softStroke(c, m, right, up, base.subtract(tangent.scale(s * 0.8)), base.add(tangent.scale(s * 0.8)), 0.039, alpha * 0.65F, WHITE);
                disc(c, m, base.add(radial.scale(s * 1.5)), right, up, s * 0.18F, WHITE, alpha * 0.65F);
            }
            case 3 -> {
                Vec3 a = base.add(radial.scale(-s * 0.7)).subtract(tangent.scale(s * 0.7));
                Vec3 b = base.add(radial.scale(s * 0.7)).subtract(tangent.scale(s * 0.2));
                Vec3 d = base.add(radial.scale(-s * 0.2)).add(tangent.scale(s * 0.75));
                softStroke(c, m, right, up, a, b, 0.033, alpha * 0.6F, WHITE);
                softStroke(c, m, right, up, b, d, 0.033, alpha * 0.6F, WHITE);
                disc(c, m, a, right, up, s * 0.2F, WHITE, alpha * 0.7F);
                disc(c, m, d, right, up, s * 0.17F, WHITE, alpha * 0.65F);
            }
            default -> {
                for (int i = 0; i < 10; i++) {
                    double t1 = i * (Math.PI * 2 / 10), t2 = (i + 1) * (Math.PI * 2 / 10);
                    Vec3 p1 = base.add(radial.scale(Math.cos(t1) * s * 0.8)).add(tangent.scale(Math.sin(t1) * s * 0.8));
                    Vec3 p2 = base.add(radial.scale(Math.cos(t2) * s * 0.8)).add(tangent.scale(Math.sin(t2) * s * 0.8));
                    softStroke(c, m, right, up, p1, p2, 0.033, alpha * 0.55F, WHITE);
                }
                disc(c, m, base, right, up, s * 0.22F, WHITE, alpha * 0.7F);
            }
        }
    }

    /**
     * Builds two triangles rotated π/3 apart around the point at the given angle and distance.
     * Their orientation is angle + spin, passed as phase with a triangle spin of 0.
     */
    private static void miniStar(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                                 float distance, float radius, float alpha, double angle, double spin) {
        Vec3 pt = point(center, right, up, distance, angle);
        triangle(c, m, pt, right, up, radius, angle + spin, 0, alpha);
        triangle(c, m, pt, right, up, radius, angle + spin + Math.PI / 3, 0, alpha);
    }

    /**
     * Six coloured spots orbit at 0.004 rad per tick, and their radius wobbles ±3%. Hue advances
     * 0.0007 per tick, so a full hue cycle takes about 1429 ticks. At tick 0, spot 3 has hue 0.5.
     */
    static void glowSpots(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                          float radius, float alpha) {
        float a = BODY_ALPHA * alpha;
        for (int i = 0; i < SPOT_COUNT; i++) {
            double angle = tick * 0.004 + i * (Math.PI * 2 / SPOT_COUNT);
            float wobble = (float) (1.0 + 0.03 * Math.sin(tick * 0.02 + i * 1.7));
            Vec3 pos = point(center, right, up, radius * wobble, angle);
            float hue = (i / (float) SPOT_COUNT + tick * 0.0007F) % 1.0F;
            int rgb = Mth.hsvToRgb(hue, SPOT_SATURATION, 1.0F);
            float size = radius * 0.14F;
            // Each spot is a wide faint disc (0.14 r, 0.22 a) under a half-size brighter one (0.34
            // a).
            disc(c, m, pos, right, up, size, rgb, a * 0.22F);
            disc(c, m, pos, right, up, size * 0.5F, rgb, a * 0.34F);
        }
    }

    /**
     * Scales the sine by a large factor and keeps the fractional part, giving a deterministic
     * value in [0, 1) for each integer.
     */
    private static float noise(int i) {
        double s = Math.sin(i * 12.9898) * 43758.5453;
        return (float) (s - Math.floor(s));
    }

    /**
     * Approximates a disc as a fan of ten wedges. Each wedge is a quad whose last vertex repeats,
     * so it renders as a triangle.
     */
    static void disc(VertexConsumer c, Matrix4f m, Vec3 center, Vec3 right, Vec3 up,
                     float radius, int rgb, float alpha) {
        int seg = 10;
        for (int i = 0; i < seg; i++) {
            Vec3 p1 = point(center, right, up, radius, i * (Math.PI * 2 / seg));
            Vec3 p2 = point(center, right, up, radius, (i + 1) * (Math.PI * 2 / seg));
            quad(c, m, center, p1, p2, p2, rgb, alpha);
        }
    }

    /**
     * right and up are orthonormal, so radius is a true world distance. Angle 0 points along right
     * and π/2 along up.
     */
    static Vec3 point(Vec3 center, Vec3 right, Vec3 up, float radius, double angle) {
        return center
                .add(right.scale(Math.cos(angle) * radius))
                .add(up.scale(Math.sin(angle) * radius));
    }

    /**
     * Projects the segment onto the right/up plane and offsets both ends by half the width along
     * the in-plane perpendicular (−ly, lx)/len.
     */
    static void line(VertexConsumer c, Matrix4f m, Vec3 right, Vec3 up,
                     Vec3 a, Vec3 b, double width, float alpha, int rgb) {
        Vec3 d = b.subtract(a);
        double lx = d.dot(right);
        double ly = d.dot(up);
        double len = Math.sqrt(lx * lx + ly * ly);
        // A segment shorter than 1e-5 in the plane is skipped, since dividing by len would blow
        // up.
        if (len < 1.0E-5) {
            return;
        }
        // A segment of length 1 along right with width 0.1 gives off = up × 0.05, producing a 1 ×
        // 0.1 rectangle.
        Vec3 off = right.scale(-ly / len * width * 0.5)
                .add(up.scale(lx / len * width * 0.5));
        quad(c, m, a.subtract(off), b.subtract(off), b.add(off), a.add(off), rgb, alpha);
    }

    /**
     * Emits exactly four vertices, the primitive every caller relies on. Triangles pass their last
     * corner twice.
     */
    static void quad(VertexConsumer c, Matrix4f m,
                     Vec3 a, Vec3 b, Vec3 c2, Vec3 d, int rgb, float alpha) {
        vertex(c, m, a, rgb, alpha);
        vertex(c, m, b, rgb, alpha);
        vertex(c, m, c2, rgb, alpha);
        vertex(c, m, d, rgb, alpha);
    }

    /**
     * Unpacks 0xRRGGBB into 0–1 channels and clamps alpha to [0, 1]. Only position and colour are
     * written.
     */
    static void vertex(VertexConsumer c, Matrix4f m, Vec3 v, int rgb, float alpha) {
        c.addVertex(m, (float) v.x, (float) v.y, (float) v.z)
                .setColor(
                        ((rgb >> 16) & 0xFF) / 255.0F,
                        ((rgb >> 8) & 0xFF) / 255.0F,
                        (rgb & 0xFF) / 255.0F,
                        Mth.clamp(alpha, 0.0F, 1.0F));
    }
}
