/*
 * Runs a dragon-breath bolt and the lingering cloud it leaves, on the server. fire queues a bolt;
 * each tickLevel call advances, for one level, first the bolts and then the clouds, so a cloud
 * made on a tick also ages on that same tick. Both lists are static and shared by all levels, and
 * an entry advances only when its own level ticks. A bolt ends on reaching RANGE, striking a block
 * or touching a living entity, and each ending calls burst and adds a cloud at the same point.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 龙息弹：沿玩家视线逐 tick 飞行，撞到方块、实体或到达最远距离时爆炸，
 * 并在爆点留下一团持续造成伤害的龙息云。
 */
public final class DragonBreathCloud
{
	/** 每 tick 飞行距离（格）。 */
	public static final double SPEED = 1.0;
	/** 最远飞行距离（格），到达即就地爆炸。 */
	public static final double RANGE = 32.0;
	/** 发射后这段距离内跳过一切命中判定。 */
	private static final double GRACE_DISTANCE = 2.5;
	/** 爆点伤害。 */
	public static final float IMPACT_DAMAGE = 20.0F;
	/** 爆点范围（格）。 */
	public static final double IMPACT_RADIUS = 2.5;
	/** 残留云半径（格）。 */
	public static final double RADIUS = 3.0;
	/** 残留云持续时间（tick）。 */
	public static final int CLOUD_TICKS = 100;
	/** 持续伤害节拍（每 10 tick 一次） */
	public static final int DAMAGE_INTERVAL = 10;
	/** 每次持续伤害的数值。 */
	public static final float DAMAGE_PER_TICK = 3.0F;

	/** 飞行途中命中实体的判定半径（格） */
	private static final double HIT_RADIUS = 0.6;

	/** 飞行中的弹体。 */
	private static final List<Bolt> BOLTS = new ArrayList<>();
	/** 已驻留的残留云。 */
	private static final List<Cloud> CLOUDS = new ArrayList<>();

	private DragonBreathCloud() {}

	/**
	 * 弹体：沿发射方向按 {@link #SPEED} 逐 tick 直线推进。
	 */
	private static final class Bolt
	{
		Vec3 pos;
		final Vec3 dir;
		final ServerPlayer owner;
		/**
		 * Distance flown in blocks, rising by SPEED per step; it drives both the grace window and
		 * the range cutoff.
		 */
		double travelled;
		/** 发射时所在维度 */
		final ServerLevel level;
		Bolt(Vec3 pos, Vec3 dir, ServerPlayer owner)
		{
			this.pos = pos; this.dir = dir; this.owner = owner;
			// Null when there is no owner in a server level; inLevel then lets the bolt advance in
			// every level.
			this.level = owner != null && owner.level() instanceof ServerLevel sl ? sl : null;
		}
	}

	/** 残留云：100 tick 后消散，期间每 10 tick 对半径内生命体造成伤害。 */
	private static final class Cloud
	{
		Vec3 pos;
		int age;
		int damageTimer;
		ServerPlayer owner;
		/** 驻留维度 */
		ServerLevel level;
		Cloud(Vec3 pos, ServerPlayer owner, ServerLevel level) { this.pos = pos; this.owner = owner; this.level = level; }
	}

	/** 发射：起点为玩家眼位沿视线前移 0.6 格。 */
	public static void fire(ServerLevel level, ServerPlayer player)
	{
		Vec3 look = player.getViewVector(1.0F).normalize();
		Vec3 eye = player.getEyePosition();
		Vec3 start = new Vec3(eye.x + look.x * 0.6, eye.y + look.y * 0.6, eye.z + look.z * 0.6);
		BOLTS.add(new Bolt(start, look, player));
		dbg("发射：起点=" + String.format("%.2f,%.2f,%.2f", start.x, start.y, start.z)
				+ " 方向=" + String.format("%.2f,%.2f,%.2f", look.x, look.y, look.z));
		level.playSound(null, player.getX(), player.getY(), player.getZ(),
				SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.PLAYERS, 1.2F, 1.0F);
	}

	/** 调试日志开关 */
	public static boolean DEBUG = false;

	private static void dbg(String msg)
	{
		if (DEBUG)
		{
			SuperEnchantment.LOGGER.info("[龙息] {}", msg);
		}
	}

	/**
	 * Stays at -1; nothing reads or writes it.
	 */
	private static long lastTick = -1L;

	/** 推进本维度的弹体与残留云。 */
	public static void tickLevel(ServerLevel level)
	{
		if (BOLTS.isEmpty() && CLOUDS.isEmpty()) return;
		tickBolts(level);
		tickClouds(level);
	}

	/** 未记录维度的条目在任何维度都推进。 */
	private static boolean inLevel(Bolt b, ServerLevel level) { return b.level == null || b.level == level; }
	private static boolean inLevel(Cloud c, ServerLevel level) { return c.level == null || c.level == level; }

	private static void tickBolts(ServerLevel level)
	{
		// Walks backwards so removing index i doesn't shift entries not yet visited.
		for (int i = BOLTS.size() - 1; i >= 0; i--)
		{
			Bolt b = BOLTS.get(i);
			if (!inLevel(b, level)) continue;
			Vec3 next = b.pos.add(b.dir.scale(SPEED));
			// 到达最远距离即就地爆炸
			if (b.travelled + SPEED >= RANGE)
			{
				dbg("到达最远距离 " + RANGE + " 格");
				// With SPEED 1 and RANGE 32 a bolt steps 31 times; on the next tick travelled is
				// 31, remain is 1, and it bursts exactly 32 blocks from its start. This runs
				// before the hit tests, so that last segment is never checked for blocks or
				// entities.
				double remain = Math.max(0.0, RANGE - b.travelled);
				Vec3 at = b.pos.add(b.dir.scale(remain));
				BOLTS.remove(i);
				CLOUDS.add(new Cloud(at, b.owner, level));
				burst(level, at, b.owner);
				continue;
			}
			// 起飞优待距离内不做方块碰撞
			BlockHitResult hit = b.travelled < GRACE_DISTANCE
					? BlockHitResult.miss(next, Direction.UP, BlockPos.containing(next))
					: level.clip(new ClipContext(b.pos, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, b.owner));
			if (hit.getType() == HitResult.Type.BLOCK)
			{
				dbg("撞方块 @ 已飞 " + String.format("%.2f", b.travelled) + " 格");
				Vec3 at = hit.getLocation();
				BOLTS.remove(i);
				CLOUDS.add(new Cloud(at, b.owner, level));
				burst(level, at, b.owner);
				continue;
			}
			// Grace steps skip the entity test too, so steps at travelled 0, 1 and 2 hit nothing
			// and testing starts at travelled 3.
			if (b.travelled < GRACE_DISTANCE)
			{
				b.pos = next;
				b.travelled += SPEED;
				level.sendParticles(ParticleTypes.DRAGON_BREATH, next.x, next.y, next.z, 4, 0.12, 0.12, 0.12, 0.01);
				continue;
			}
			// The box is a 1.2-block cube around the new point only, and the shooter is excluded.
			AABB box = new AABB(next.x - HIT_RADIUS, next.y - HIT_RADIUS, next.z - HIT_RADIUS,
					next.x + HIT_RADIUS, next.y + HIT_RADIUS, next.z + HIT_RADIUS);
			List<LivingEntity> hitEntities = level.getEntitiesOfClass(LivingEntity.class, box,
					e -> e.isAlive() && e != b.owner);
			if (!hitEntities.isEmpty())
			{
				dbg("撞实体 @ 已飞 " + String.format("%.2f", b.travelled) + " 格");
				BOLTS.remove(i);
				CLOUDS.add(new Cloud(next, b.owner, level));
				burst(level, next, b.owner);
				continue;
			}
			b.pos = next;
			b.travelled += SPEED;
			dbg("飞行中 " + String.format("%.2f", b.travelled) + " 格 @ "
					+ String.format("%.2f,%.2f,%.2f", next.x, next.y, next.z));
			level.sendParticles(ParticleTypes.DRAGON_BREATH, next.x, next.y, next.z, 4, 0.12, 0.12, 0.12, 0.01);
		}
	}

	/** 爆点：对半径内生命体造成一次伤害，并播放爆炸粒子与音效。 */
	private static void burst(ServerLevel level, Vec3 at, ServerPlayer owner)
	{
		// A cube of half-width IMPACT_RADIUS with no spherical trim, unlike the cloud pulse.
		AABB box = new AABB(at.x - IMPACT_RADIUS, at.y - IMPACT_RADIUS, at.z - IMPACT_RADIUS,
				at.x + IMPACT_RADIUS, at.y + IMPACT_RADIUS, at.z + IMPACT_RADIUS);
		boolean hitAny = false;
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
				e -> e.isAlive() && e != owner))
		{
			hitAny = true;
			DamageSource source = level.damageSources().playerAttack(owner);
			// Zeroing invulnerableTime lets the hit land even if the target was struck moments
			// before; afterwards it is overwritten with 10.
			target.invulnerableTime = 0;
			target.hurt(source, IMPACT_DAMAGE);
			target.invulnerableTime = 10;
			dbg("直击 " + target.getName().getString() + " -" + IMPACT_DAMAGE);
		}
		level.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y, at.z, 1, 0.0, 0.0, 0.0, 0.0);
		level.playSound(null, at.x, at.y, at.z, SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.PLAYERS, 1.5F, 1.0F);
		if (hitAny)
		{
			level.playSound(null, at.x, at.y, at.z, SoundEvents.ENDER_DRAGON_HURT, SoundSource.PLAYERS, 1.0F, 1.2F);
		}
	}

	/** 残留云推进：到期消散、球内随机粒子、按节拍造成持续伤害。 */
	private static void tickClouds(ServerLevel level)
	{
		for (int i = CLOUDS.size() - 1; i >= 0; i--)
		{
			Cloud c = CLOUDS.get(i);
			if (!inLevel(c, level)) continue;
			// Ageing first gives ages 1 to 100 an active tick, so the cloud is removed on its
			// 101st tick.
			c.age++;
			if (c.age > CLOUD_TICKS)
			{
				CLOUDS.remove(i);
				continue;
			}
			// 在球体内均匀取点生成粒子
			for (int k = 0; k < 22; k++)
			{
				double theta = level.random.nextDouble() * Math.PI * 2.0;
				double cosPhi = level.random.nextDouble() * 2.0 - 1.0;
				double sinPhi = Math.sqrt(1.0 - cosPhi * cosPhi);
				// Cube root of a uniform value spreads points evenly by volume, as a uniform
				// cosPhi does for direction; u = 0.125 gives r = 1.5, so the inner half-radius
				// gets only an eighth of the points.
				double r = RADIUS * Math.cbrt(level.random.nextDouble());
				double px = c.pos.x + r * sinPhi * Math.cos(theta);
				double py = c.pos.y + r * cosPhi;
				double pz = c.pos.z + r * sinPhi * Math.sin(theta);
				level.sendParticles(ParticleTypes.DRAGON_BREATH, px, py, pz, 1, 0.0, 0.0, 0.0, 0.0);
			}
			c.damageTimer++;
			// Pulses fire at ages 10, 20 … 100, so a target staying inside the whole time takes up
			// to 10 × 3 = 30 damage per cloud.
			if (c.damageTimer >= DAMAGE_INTERVAL)
			{
				c.damageTimer = 0;
				AABB box = new AABB(c.pos.x - RADIUS, c.pos.y - RADIUS, c.pos.z - RADIUS,
						c.pos.x + RADIUS, c.pos.y + RADIUS, c.pos.z + RADIUS);
				Set<Integer> done = new HashSet<>();
				// Only liveness is filtered here, so unlike burst the owner is damaged too.
				for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
						e -> e.isAlive()))
				{
					if (!done.add(target.getId())) continue;
					// 以身体中心到云心的距离做球形判定
					if (target.position().add(0, target.getBbHeight() * 0.5, 0).distanceTo(c.pos)
							> RADIUS + target.getBbWidth() * 0.5) continue;
					// The sphere test above widens RADIUS by half the target's width: a 0.6-wide
					// mob counts if its body center is within 3.3 blocks of the cloud center. The
					// owner is both direct and causing entity of this magic damage.
					DamageSource source = level.damageSources().indirectMagic(c.owner, c.owner);
					target.invulnerableTime = 0;
					target.hurt(source, DAMAGE_PER_TICK);
					// As in burst, invulnerability is cleared so the pulse lands, then set to 5.
					target.invulnerableTime = 5;
				}
			}
		}
	}

	/** 清空所有弹体与云。 */
	public static void clear()
	{
		// Drops every bolt and cloud in all levels without bursting them.
		BOLTS.clear();
		CLOUDS.clear();
	}
}
