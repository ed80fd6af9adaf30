/*
 * Runs a per-player sword array on the server. toggle either creates an ArrayState, kept in a map
 * by player UUID, or starts closing the existing one. The post-tick handler advances the state's
 * age, computes a visibility from 0 to 1, builds a ring panel in front of the eyes from the view
 * direction and draws ring particles. Once the opening phase ends, it fires a random qi strand
 * from the five vertices in turn. Switching away from a qualifying sword closes an open array, and
 * the entry is removed once a closing array has fully faded.
 */
package com.jalbero.superenchantment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** 剑阵逻辑：开关剑阵、阵面板跟随视角、展开后从阵上顶点沿视线方向轮流发射剑气（复用 QiStrand）。 */
@EventBusSubscriber(modid = SuperEnchantment.MODID, bus = EventBusSubscriber.Bus.GAME)
public final class SwordArrayEvents {

    /** 展开后多少 tick 才开始绕阵射剑气。 */
    public static final int FIRE_DELAY_TICKS = 40;
    public static final int FIRE_INTERVAL = 8;
    /** 五芒星顶点数（绕圈顺序）。 */
    public static final int POINTS = 5;

    /**
     * Pool for fireRandom; each of the four kinds is picked with probability 1/4.
     */
    public static final int[] KINDS = {QiStrand.KIND_HEAT, QiStrand.KIND_CRIT, QiStrand.KIND_SOUL, QiStrand.KIND_ENDER};

    /** 从给定位置按指定种类发射一道剑气。 */
    public static void fireKind(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 dir, int kind) {
        QiStrand.fire(level, player, origin, dir, kind);
    }

    /** 从四种剑气中等概率随机选一种发射。 */
    public static void fireRandom(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 dir) {
        fireKind(level, player, origin, dir,
                KINDS[ThreadLocalRandom.current().nextInt(KINDS.length)]);
    }

    private static final class ArrayState {
        boolean active = true;
        /** tick 计数，用于旋转相位与展开比例。 */
        int age;
        /** 关闭时记录收起起点 age。 */
        int fadeStart;
        /**
         * Index 0..4 of the vertex that fires next; it wraps by modulo POINTS.
         */
        int nextPoint;
        /** 自动发射次数，用于音调渐变。 */
        int shots;
    }

    /**
     * One entry per player with an open or fading array. No entry means no array and no tick work.
     */
    private static final Map<UUID, ArrayState> ARRAYS = new HashMap<>();

    private SwordArrayEvents() {
    }

    public static boolean isActive(ServerPlayer player) {
        ArrayState st = ARRAYS.get(player.getUUID());
        return st != null && st.active;
    }

    /** 切换：已开则收回消散，未开则展开。仅在手持 sword_array 母剑时生效。 */
    public static void toggle(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!holdingMotherSword(player)) return;
        UUID id = player.getUUID();
        ArrayState st = ARRAYS.get(id);
        // A fading array counts as closed, so toggling during the fade replaces it with a fresh
        // state whose age restarts at 0.
        if (st != null && st.active) {
            st.active = false;
            st.fadeStart = st.age;
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.7F, 0.8F);
        } else {
            st = new ArrayState();
            ARRAYS.put(id, st);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.9F, 1.3F);
        }
    }

    private static boolean holdingMotherSword(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        return !held.isEmpty() && SwordArrayEnchantment.isArraySword(held)
                && ModEnchantments.level(held, ModEnchantments.SWORD_ARRAY) > 0;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        UUID id = player.getUUID();
        ArrayState st = ARRAYS.get(id);
        if (st == null) return;

        st.age++;
        float alpha; // 可见度 0..1（展开上升，收起下降）
        if (st.active) {
            // Example: opening at age 10 gives alpha 0.5; from age 20 on it stays at 1.
            alpha = Math.min(1F, st.age / (float) SwordArrayEnchantment.FADE_TICKS);
        } else {
            int elapsed = st.age - st.fadeStart;
            // Example: fadeStart 30 and age 35 give elapsed 5 and alpha 0.75. At elapsed 20 alpha
            // reaches 0 and the entry is dropped before anything is drawn.
            alpha = 1F - Math.min(1F, elapsed / (float) SwordArrayEnchantment.FADE_TICKS);
            if (alpha <= 0F) {
                ARRAYS.remove(id);
                return;
            }
        }
        // 换下母剑也收回
        if (st.active && !holdingMotherSword(player)) {
            st.active = false;
            st.fadeStart = st.age;
        }

        // 阵面板跟随视角
        Vec3 normal = player.getViewVector(1F).normalize();
        Vec3 worldUp = new Vec3(0, 1, 0);
        // The cross product of the view and world up gives the panel's right axis. Looking
        // straight up or down makes it near zero, so a fixed x axis replaces it.
        Vec3 right = normal.cross(worldUp);
        if (right.lengthSqr() < 1.0e-6) right = new Vec3(1, 0, 0);
        right = right.normalize();
        // The recomputed up is perpendicular to both the view and right, so the panel plane always
        // faces along the view.
        Vec3 up = right.cross(normal).normalize();
        // Horizontal position comes from the feet X/Z and vertical position from eye height, each
        // pushed 0.8 blocks along the view.
        Vec3 center = new Vec3(
                player.getX() + normal.x * SwordArrayEnchantment.ARRAY_FORWARD,
                player.getEyeY() + normal.y * SwordArrayEnchantment.ARRAY_FORWARD,
                player.getZ() + normal.z * SwordArrayEnchantment.ARRAY_FORWARD);

        spawnArray(level, center, right, up, alpha, st.age);

        // 展开完毕后按固定间隔从顶点轮流发射剑气
        if (st.active && st.age >= SwordArrayEnchantment.ENCHANT_PHASE_TICKS
                && (st.age - SwordArrayEnchantment.ENCHANT_PHASE_TICKS) % FIRE_INTERVAL == 0) {
            st.shots++;
            Vec3 muzzle = pentagonPoint(center, right, up, st.nextPoint);
            // 剑气种类随机
            fireRandom(level, player, muzzle, normal);
            st.nextPoint = (st.nextPoint + 1) % POINTS;
            // Pitch climbs 0.05 per shot with no cap: shot 1 gives 1.65 and shot 10 gives 2.1.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 0.35F, 1.6F + st.shots * 0.05F);
        }
    }

    /** 五芒星第 i 个顶点（绕圈）的世界坐标。 */
    private static Vec3 pentagonPoint(Vec3 center, Vec3 right, Vec3 up, int i) {
        // 从 -PI/2（正上方）起均分
        double a = 2 * Math.PI * i / POINTS - Math.PI / 2;
        // Vertices lie 72 degrees apart on a circle of radius 0.6 in the right/up plane, so i = 1
        // sits at -18 degrees.
        double r = SwordArrayEnchantment.ARRAY_RADIUS;
        return new Vec3(
                center.x + right.x * Math.cos(a) * r + up.x * Math.sin(a) * r,
                center.y + right.y * Math.cos(a) * r + up.y * Math.sin(a) * r,
                center.z + right.z * Math.cos(a) * r + up.z * Math.sin(a) * r);
    }

    /** 绘制旋转的圆环粒子：展开阶段用附魔粒子，常亮阶段用白灰并降低频率。 */
    private static void spawnArray(ServerLevel level, Vec3 center, Vec3 right, Vec3 up, float alpha, int age) {
        // Age alone picks the phase, so a closing array past age 40 still draws white ash.
        boolean enchantPhase = age < SwordArrayEnchantment.ENCHANT_PHASE_TICKS;
        // 按阶段节流
        if (!enchantPhase && age % SwordArrayEnchantment.EMIT_INTERVAL != 0) return;
        // The opening phase draws every 2 ticks and later phases every 8.
        if (enchantPhase && age % SwordArrayEnchantment.ENCHANT_EMIT_INTERVAL != 0) return;
        // The ring turns 0.02 radians, about 1.15 degrees, per tick.
        double phase = age * 0.02;
        // 展开用 enchant，常亮用 white_ash
        net.minecraft.core.particles.SimpleParticleType particle = enchantPhase
                ? SwordArrayEnchantment.ENCHANT_PARTICLE : SwordArrayEnchantment.ASH_PARTICLE;
        int points = SwordArrayEnchantment.RING_POINTS;
        double r = SwordArrayEnchantment.ARRAY_RADIUS;
        for (int i = 0; i < points; i++) {
            double a = Math.PI * 2 * i / points + phase;
            // 未完全可见时，按角度伪随机地只显示部分点。
            if (alpha < 1F) {
                // A point is kept only when roll is at most alpha, so more points appear as alpha
                // rises. Because a includes the rotating phase, the kept subset shifts over time.
                double roll = (Math.sin(a * 13.7) + 1.0) * 0.5; // 0..1 伪随机
                if (roll > alpha) continue;
            }
            level.sendParticles(particle,
                    center.x + right.x * Math.cos(a) * r + up.x * Math.sin(a) * r,
                    center.y + right.y * Math.cos(a) * r + up.y * Math.sin(a) * r,
                    center.z + right.z * Math.cos(a) * r + up.z * Math.sin(a) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
