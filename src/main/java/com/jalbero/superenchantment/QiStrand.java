/*
 * Runs thin server-side energy strands that fly in a straight line without block collision, damage
 * the living entities they pass through, and leave a particle trail. fire() normalizes the
 * direction, sets speed and lifetime from the kind and adds the strand to one static list that all
 * levels share. tick(level) must be called once per game tick for each level; it moves only that
 * level's strands, hit-tests at the new position, and then either removes the strand or draws it.
 * clear() empties the list for every level at once.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 气丝：细长的灵力束，不走方块射线。
 * <ul>
 *   <li>4 种类型，对应 4 套粒子与效果：</li>
 *   <li>· 热浪 — 中等伤害</li>
 *   <li>· 锋芒 — 高伤</li>
 *   <li>· 灵火 — 点燃</li>
 *   <li>· 末影 — 低速，可反复命中同一单位</li>
 * </ul>
 * <p>命中判定：气丝每 tick 推进后，以自身位置为中心取一个小碰撞盒 {@link #HIT_RADIUS}，
 * 用实体包围盒相交判定。</p>
 */
public final class QiStrand {
    // ===== 气丝类型 =====
    public static final int KIND_HEAT = 0;
    public static final int KIND_CRIT = 1;
    public static final int KIND_SOUL = 2;
    public static final int KIND_ENDER = 3;

    // 粒子 / 名称（按 KIND 顺序）
    public static final SimpleParticleType[] PARTICLES = {
            ParticleTypes.FIREWORK, ParticleTypes.CRIT, ParticleTypes.SOUL_FIRE_FLAME, ParticleTypes.REVERSE_PORTAL
    };
    /**
     * Indexed by kind in the same order as PARTICLES, so a kind value from 0 to 3 selects both its
     * name and its particle.
     */
    public static final String[] NAMES = {"热浪", "锋芒", "灵火", "末影"};

    // ===== 常量 =====
    // 气丝速度（格/tick）
    public static final double BASE_SPEED   = 0.85;
    // 射程（格）
    public static final double MAX_DISTANCE = 33.15;
    // 细长：长 0.33、截面 0.16
    public static final double LENGTH       = 0.33;
    public static final double THICKNESS    = 0.16;
    /**
     * Must be at least 2, because draw() divides by SEGMENTS - 1.
     */
    public static final int    SEGMENTS     = 4;

    // ===== 命中判定 =====
    /** 命中包围盒半径（格）。比视觉气丝宽，更容易命中。 */
    public static final double HIT_RADIUS = 0.45;

    /** 每次命中的伤害倍率。 */
    public static final float DAMAGE_MULTIPLIER = 1.0f;

    /** 各气丝基础伤害。 */
    public static final float DAMAGE_HEAT = 4.0f;
    public static final float DAMAGE_CRIT = 6.0f;
    public static final float DAMAGE_SOUL = 4.0f;
    public static final float DAMAGE_ENDER = 1.0f;

    /** 灵火点燃时长（秒） */
    public static final int SOUL_IGNITE_SECONDS = 3;

    /** 末影气丝：再次命中同一单位的最小 tick 间隔 */
    public static final int ENDER_REHIT_INTERVAL = 1;

    /** 末影速度倍率：基速的 1/3 */
    public static final double ENDER_SPEED_SCALE = 0.3333333333333333;

    private QiStrand() {}

    /**
     * 活跃气丝。
     */
    public static final class Strand {
        public Vec3 pos;
        public final Vec3 dir;
        public final int kind;
        public int age;
        public ServerPlayer owner;
        public ServerLevel level;
        public double speed = BASE_SPEED;
        /**
         * This default is always replaced in fire() by the tick count needed to cover
         * MAX_DISTANCE.
         */
        public int life = 40;
        public boolean dead;
        /** 每单位上次被命中的 age，用于去重与末影的重复命中节奏 */
        public final Map<Integer, Integer> lastHit = new HashMap<>();

        Strand(Vec3 pos, Vec3 dir, int kind) {
            this.pos = pos;
            this.dir = dir;
            this.kind = kind;
        }
    }

    /**
     * Holds strands from every level; tick() skips any strand whose level differs from the one
     * passed in.
     */
    private static final List<Strand> ACTIVE = new ArrayList<>();

    public static Strand fire(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 dir, int kind) {
        Vec3 d = dir.normalize();
        Strand s = new Strand(origin, d, kind);
        s.owner = owner;
        s.level = level;
        // 末影气丝减速飞行，其余气丝全速；寿命按射程换算
        s.speed = BASE_SPEED * (kind == KIND_ENDER ? ENDER_SPEED_SCALE : 1.0);
        // For example, a normal strand needs about 33.15 / 0.85 ≈ 39 ticks and an ender strand
        // about 117, so both travel roughly the same distance before expiring.
        s.life = (int) Math.ceil(MAX_DISTANCE / s.speed);
        ACTIVE.add(s);
        return s;
    }

    public static void tick(ServerLevel level) {
        if (ACTIVE.isEmpty()) return;
        // Iterates backwards so that remove(i) does not shift strands that have not yet been
        // visited.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            Strand s = ACTIVE.get(i);
            if (s.level != level) continue;
            s.age++;
            // age is incremented before this check, so a strand moves and hits on exactly life
            // ticks and is removed on the next one.
            if (s.dead || s.age > s.life) {
                ACTIVE.remove(i);
                continue;
            }
            s.pos = s.pos.add(s.dir.scale(s.speed));
            hitEntities(level, s);
            // dead is public, so code holding the Strand returned by fire() can flag it;
            // hitEntities itself never sets it.
            if (s.dead) {
                ACTIVE.remove(i);
            } else {
                draw(level, s);
            }
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }

    // ===== 命中判定：小盒 + 包围盒相交 =====
    // 以气丝当前位置为中心，取一个 HIT_RADIUS 立方体，找其中活的生物（主人除外），
    // 伤害来源为气丝的主人。
    private static void hitEntities(ServerLevel level, Strand s) {
        AABB box = new AABB(
                s.pos.x - HIT_RADIUS, s.pos.y - HIT_RADIUS, s.pos.z - HIT_RADIUS,
                s.pos.x + HIT_RADIUS, s.pos.y + HIT_RADIUS, s.pos.z + HIT_RADIUS);
        // Only living entities whose bounding boxes intersect the cube are returned, and the owner
        // is filtered out so a strand never hurts the player who fired it.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box, e -> e.isAlive() && e != s.owner);
        if (targets.isEmpty()) return;
        // 末影气丝可按间隔反复命中同一单位，其余气丝每个单位只命中一次
        boolean ender = s.kind == KIND_ENDER;
        boolean ignite = false;
        float base = switch (s.kind) {
            case KIND_CRIT -> DAMAGE_CRIT;
            case KIND_SOUL -> { ignite = true; yield DAMAGE_SOUL; }
            case KIND_ENDER -> DAMAGE_ENDER;
            default -> DAMAGE_HEAT;
        };
        // Keeps every hit at 0.5 damage or more, even if a base value or the multiplier is
        // lowered.
        float damage = Math.max(0.5f, base * DAMAGE_MULTIPLIER);
        for (LivingEntity target : targets) {
            int id = target.getId();
            Integer last = s.lastHit.get(id);
            // Non-ender strands hit only when the id has no entry, so each target is hit at most
            // once per strand. For ender, a target hit at age 5 can be hit again at age 6 because
            // 6 − 5 ≥ 1. Writing the age first also stops a repeat within the same tick.
            if (last == null || (ender && s.age - last >= ENDER_REHIT_INTERVAL)) {
                s.lastHit.put(id, s.age);
                // The owner is passed as both the direct and the causing entity, so the damage is
                // credited to the player.
                DamageSource source = level.damageSources().indirectMagic(s.owner, s.owner);
                // 清掉无敌帧确保本次命中生效，命中后再设回 10 tick
                target.invulnerableTime = 0;
                target.hurt(source, damage);
                target.invulnerableTime = 10;
                // Converts seconds to ticks: 3 × 20 = 60 ticks of fire.
                if (ignite) target.setRemainingFireTicks(SOUL_IGNITE_SECONDS * 20);
            }
        }
    }

    // ===== 渲染：类型粒子链 =====
    // 每 tick 沿方向等距铺 SEGMENTS 颗粒子（一条发光线）。
    // 在截面（与方向垂直的平面）上加随 age 变化的偏移让光带微动，
    // 同一帧内各颗粒子相位一致 → 视觉上仍是一条直线。
    private static void draw(ServerLevel level, Strand s) {
        SimpleParticleType particle = PARTICLES[s.kind];
        for (int k = 0; k < SEGMENTS; k++) {
            // With SEGMENTS = 4, t takes the values 0, 1/3, 2/3 and 1, which places particles at
            // 0, 0.11, 0.22 and 0.33 blocks along the direction.
            double t = k / (double) (SEGMENTS - 1);
            Vec3 base = s.pos.add(s.dir.scale(t * LENGTH));
            // 截面两个垂直轴：用世界 +Y（或备用 +X 轴）求出，乘正弦/余弦幅度晃成光带
            Vec3 perp1 = perpendicular(s.dir);
            Vec3 perp2 = s.dir.cross(perp1).normalize();
            // The phase advances 0.4 radians per tick, so the offset completes a circle of radius
            // THICKNESS about every 16 ticks.
            double a = s.age * 0.4;
            Vec3 p = base
                    .add(perp1.scale(Math.cos(a) * THICKNESS))
                    .add(perp2.scale(Math.sin(a) * THICKNESS));
            // One particle with zero spread and zero speed puts each point exactly at p.
            level.sendParticles(particle, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }

    private static Vec3 perpendicular(Vec3 v) {
        // When the direction is nearly vertical (|y| ≥ 0.9), crossing it with +Y would give an
        // almost-zero vector, so +X is used instead.
        Vec3 other = Math.abs(v.y) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        return v.cross(other).normalize();
    }
}
