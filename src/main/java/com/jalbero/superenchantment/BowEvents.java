/*
 * Handles server-side bow shots for several custom enchantments and bow modes: rapid fire adds a
 * fan of extra arrows, overcharge turns long draws into damage and pierce bonuses, TNT arrows
 * explode on impact, and rainbow-bridge bows grade their arrows by the player's rainbow value.
 * onPlayerTick builds overcharge stacks in the per-player CHARGE map while a bow is drawn.
 * onArrowLoose reads and zeroes those stacks, stores a per-shot damage multiplier, writes pending
 * flags into the player's persistent data and spawns the rapid copies. onEntityJoinLevel hands the
 * pending flags to the arrow that is not a rapid copy and queues its overcharge bonus in PENDING,
 * which the next player tick or the impact hook applies. The impact hook and explodeArrowAt then
 * handle explosions and extra blast damage.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ArrowLooseEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 弓相关的事件处理：
 * - 连射：把一次射击拆成多发箭头（扇形散射）。
 * - 过蓄：松弦瞬间结算并重置蓄积层数，下一支主箭头获得叠层加成。
 * 调试日志：把 -Dsuperenchantment.debugBow=true 开启，可观察放箭、生成、命中全过程。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class BowEvents {

    /**
     * Player persistent-data flags written on release and cleared when the main arrow joins. The
     * charge key also has a companion key, with "Level" appended, that holds the overcharge level.
     */
    private static final String TAG_PENDING_EXPLOSIVE = "SuperEnchantmentExplosivePending";
    private static final String TAG_PENDING_CHARGE = "SuperEnchantmentChargePending";

    /** 虹桥箭最多穿透命中数。 */
    public static final int RAINBOW_MAX_PIERCE_HITS = 7;
    private BowEvents() {}

    /** 虹桥系弓时返回：正在蓄力的那把，或主手虹桥弓。 */
    private static net.minecraft.world.item.ItemStack rainbowBridgeBow(Player player) {
        // A drawn item takes priority: when any item is in use, only that item is checked, so
        // using some other item hides a rainbow bow held in the main hand. Returns null when
        // neither case matches.
        net.minecraft.world.item.ItemStack using = player.getUseItem();
        if (!using.isEmpty()) return isRainbowBow(using) ? using : null;
        net.minecraft.world.item.ItemStack main = player.getMainHandItem();
        if (isRainbowBow(main)) return main;
        return null;
    }

    /** 虹桥箭最大飞行距离。 */
    public static final double RAINBOW_MAX_DISTANCE = 400.0;

    /** 松弦瞬间的蓄力快照及其记录时刻。*/
    public static final String TAG_CHARGE_SNAPSHOT = "SuperEnchantmentBowChargeValue";
    public static final String TAG_CHARGE_SNAPSHOT_TICK = "SuperEnchantmentBowChargeTick";

    /**
     * Empty stacks are rejected first; otherwise the item must be a BowItem with a positive
     * rainbow-bridge level.
     */
    private static boolean isRainbowBow(net.minecraft.world.item.ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof net.minecraft.world.item.BowItem
                && ModEnchantments.level(stack, ModEnchantments.RAINBOW_BRIDGE) > 0;
    }
    /** 虹值被消耗的时刻，以及上次超级射击的时刻与判定虹值。*/
    private static final String TAG_CONSUMED_TICK = "SuperEnchantmentRainbowConsumedTick";
    /**
     * Game time of the last shot that consumed rainbow value, and the value that shot was graded
     * with. Arrows that join within SUPER_SHOT_WINDOW ticks of it reuse that value instead of
     * consuming again.
     */
    private static final String TAG_SUPER_SHOT = "SuperEnchantmentSuperShot";
    private static final String TAG_SUPER_VALUE = "SuperEnchantmentSuperShotValue";
    private static final long SUPER_SHOT_WINDOW = 8L;
    /**
     * Overcharge progress for each player, weakly keyed so an entry goes away once its player
     * object is no longer referenced; onPlayerTick creates entries lazily.
     */
    private static final Map<Player, ChargeState> CHARGE = new WeakHashMap<>();
    /**
     * Main arrows waiting for their overcharge damage, shared by all players. An entry leaves the
     * list on the first pass of applyPendingDamage that sees it, or earlier when its arrow hits
     * something.
     */
    private static final List<PendingArrow> PENDING = new ArrayList<>();

    /**
     * One queued overcharge bonus: the arrow, the stack count and overcharge level captured at
     * release, and a retry budget that applyPendingDamage decrements.
     */
    private static final class PendingArrow {
        final AbstractArrow arrow;
        final int stacks;
        final int level;
        int tries = 5;
        PendingArrow(AbstractArrow arrow, int stacks, int level) {
            this.arrow = arrow;
            this.stacks = stacks;
            this.level = level;
        }
    }

    /** 调试开关：启动参数加 -Dsuperenchantment.debugBow=true 开启，平时关闭以免刷屏。 */
    private static final boolean DEBUG = Boolean.getBoolean("superenchantment.debugBow");
    /** 扇形散射总角度（度）。 */
    private static final float TOTAL_FAN_ANGLE = 30.0f;

    /** 箭头生成后往前推移的距离（格）。确保穿过握持玩家自己的碰撞箱，避免松弦瞬间被挡。 */
    private static final double SHOT_FORWARD_OFFSET = 0.8;

    /**
     * Arrow persistent-data keys recording that the overcharge bonus was applied, with its stack
     * count and damage. The applied flag stops the impact hook from adding the bonus twice, and
     * the stack count lets onArrowHit log the hit.
     */
    private static final String OVERCHARGE_APPLIED = "SuperEnchantmentOverchargeApplied";
    private static final String OVERCHARGE_STACKS_TAG = "SuperEnchantmentOverchargeStacks";
    private static final String OVERCHARGE_BONUS_TAG = "SuperEnchantmentOverchargeBonus";

    /** 松弦瞬间的伤害倍率：key=玩家，value=本次射击的倍率 */
    private static final Map<Player, Float> SHOT_MULTIPLIER = new WeakHashMap<>();

    /**
     * 放箭事件结算。
     * 1) 读取过蓄等级与当前蓄积层数；
     * 2) 若有层数，则把层数与等级存入该玩家持久数据，由 onEntityJoinLevel 交给主箭头；
     * 3) 触发连射。
     */
    @SubscribeEvent
    public static void onArrowLoose(ArrowLooseEvent event) {
        net.minecraft.world.item.ItemStack bow = event.getBow();
        Player player = event.getEntity();
        // A draw too short for the bow to fire (power below 0.1, which includes zero or negative
        // charge) fires no arrow, so nothing is settled.
        if (bow.isEmpty() || BowItem.getPowerForTime(event.getCharge()) < 0.1F) return;

        // 只在服务端结算，避免双段处理导致双倍生效
        if (player.level().isClientSide()) return;

        // 虹桥系弓放箭音效
        if (rainbowBridgeBow(player) != null) {
            // A null player argument sends the sound to everyone nearby, including the shooter.
            // The pitch varies per shot between 0.98 and 1.04.
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    ModSounds.RAINBOW_LAUNCH.get(), net.minecraft.sounds.SoundSource.PLAYERS,
                    1.0f, 0.98f + player.getRandom().nextFloat() * 0.06f);
        }

        // —— 爆炸箭：弓或副手带 TNT 箭附魔 —— //
        boolean explosive = hasEnchantment(bow, ModEnchantments.TNT_ARROW)
                || hasEnchantment(player.getOffhandItem(), ModEnchantments.TNT_ARROW);
        // Set before handleRapidFire runs, so fireOne can copy the flag onto each rapid copy; the
        // main arrow clears it when it joins the level.
        if (explosive) {
            player.getPersistentData().putBoolean(TAG_PENDING_EXPLOSIVE, true);
        }
        // 连射时每箭倍率 0.5
        boolean rapidMode = BowModes.isRapid(player) && rainbowBridgeBow(player) != null;
        // A rainbow bow in rapid mode counts as a rapid shot even without the enchantment. The
        // multiplier is stored before any arrow spawns because fireOne and overchargeBonusFor read
        // it back through multiplierFor.
        boolean rapidShot = rapidMode || hasRapidFire(bow, player);
        SHOT_MULTIPLIER.put(player, rapidShot ? RapidFireEnchantment.DAMAGE_MULTIPLIER : 1.0f);
        // The bow's own overcharge level wins; the offhand item is consulted only when the bow has
        // none.
        int ocLevel = levelOf(bow, ModEnchantments.OVERCHARGE);
        if (ocLevel <= 0) ocLevel = levelOf(player.getOffhandItem(), ModEnchantments.OVERCHARGE);
        // A player without any charge state counts as having 0 stacks.
        ChargeState st = CHARGE.get(player);
        int stacksNow = st == null ? 0 : st.stacks;
        float overchargeBonus = 0f;
        if (ocLevel > 0 && stacksNow > 0) {
            // Example: if damagePerStack returns d for this level and 3 stacks were built, the
            // bonus is 3d. It must be computed here because the stack state is zeroed a few lines
            // below.
            overchargeBonus = OverchargeEnchantment.damagePerStack(ocLevel) * stacksNow;
        }
        if (ocLevel > 0) {
            oc("放箭：蓄力={} 过蓄等级={} 放箭瞬间层数={}", event.getCharge(), ocLevel, stacksNow);
        }
        // —— 把当前层数存为本次“待应用”——
        if (ocLevel > 0) {
            if (stacksNow > 0) {
                // Passing the stacks through persistent data lets onEntityJoinLevel find them on
                // the arrow spawned after this event without a direct reference to it.
                player.getPersistentData().putInt(TAG_PENDING_CHARGE, stacksNow);
                player.getPersistentData().putInt(TAG_PENDING_CHARGE + "Level", ocLevel);
                // 松弦后立即重置，下一轮重新从0开始蓄力
                if (st != null) {
                    // Zeroing here stops a later release from reusing the same stacks; the next
                    // draw has to pass the 20-tick threshold in onPlayerTick again.
                    st.stacks = 0;
                    st.chargeTicks = 0;
                    st.lastStacks = 0;
                }
                oc("  -> 已记入待加成：{} 层 × 等级 {}（连射={}）", stacksNow, ocLevel, rapidShot);
            } else {
                oc("  -> 层数为 0，本次不加成（可能没拉满就放了）");
            }
        }

        // Receives the bonus already computed from the pre-reset stack count, since st has just
        // been zeroed.
        handleRapidFire(event, bow, player, overchargeBonus, stacksNow, rapidMode);
    }

    /** bow 或副手是否带「连射」附魔。 */
    private static boolean hasRapidFire(net.minecraft.world.item.ItemStack bow, Player player) {
        return levelOf(bow, ModEnchantments.RAPID_FIRE) > 0
                || levelOf(player.getOffhandItem(), ModEnchantments.RAPID_FIRE) > 0;
    }

    /** 原版弓箭起点伤害：基础 2.0 + Power 加成。 */
    private static double vanillaArrowBase(net.minecraft.world.item.ItemStack bow) {
        // Example: Power III gives 2.0 + 3 × 0.5 + 0.5 = 4.0; without Power the value stays 2.0.
        double base = 2.0D;
        int power = ModEnchantments.level(bow, Enchantments.POWER);
        if (power > 0) base += power * 0.5D + 0.5D;
        return base;
    }

    /** 连射：按扇形补射额外箭矢（主箭由原版流程发射）。 */
    private static void handleRapidFire(
            ArrowLooseEvent event, net.minecraft.world.item.ItemStack bow, Player player,
            float overchargeBonus, int overchargeStacks, boolean rapidMode) {
        // Rapid mode on a rainbow bow uses the maximum rapid-fire level. Otherwise the bow's level
        // wins, and the offhand is only a fallback.
        int level;
        if (rapidMode) {
            level = RapidFireEnchantment.MAX_LEVEL;
        } else {
            level = levelOf(bow, ModEnchantments.RAPID_FIRE);
            if (level <= 0) level = levelOf(player.getOffhandItem(), ModEnchantments.RAPID_FIRE);
        }
        if (level <= 0) return;

        // 蓄力至少 20 才会触发连射
        if (event.getCharge() < 20) {
            // The charge is the draw time in ticks, so shorter draws leave only the normal arrow
            // from the bow itself.
            rf("蓄力不足（{} < 20），不连射", event.getCharge());
            return;
        }

        if (!(player.level() instanceof ServerLevel server)) return;

        // arrowCount gives the whole fan including the main arrow, so extra is the number of
        // copies this method may add.
        int total = RapidFireEnchantment.arrowCount(level);
        int extra = total - 1;

        boolean rainbow = rainbowBridgeBow(player) != null;
        // —— 弹药：虹桥弓、创造模式或无限箭不消耗 —— //
        net.minecraft.world.item.ItemStack ammo = player.getProjectile(bow);
        if (ammo.isEmpty()) {
            rf("没有箭矢，跳过");
            return;
        }
        boolean infinite = rainbow
                || player.getAbilities().instabuild
                || (ammo.getItem() instanceof net.minecraft.world.item.ArrowItem ammoArrow
                    && ammoArrow.isInfinite(ammo, bow, player));
        // One arrow of a finite stack is left for the main shot. Example: a fan of 5 needs 4
        // extras, so with 3 arrows in the stack only 2 copies are fired.
        int available = infinite ? extra : Math.min(extra, ammo.getCount() - 1);
        if (available <= 0) {
            rf("箭矢不足（需要 {} 支，只有 {} 支），只射 1 支", total, ammo.getCount());
            return;
        }

        // When the ammo item is not an ArrowItem, a plain arrow item creates the copies instead.
        net.minecraft.world.item.ArrowItem arrowItem = ammo.getItem() instanceof net.minecraft.world.item.ArrowItem ammoArrowItem
                ? ammoArrowItem : (net.minecraft.world.item.ArrowItem) net.minecraft.world.item.Items.ARROW;
        float[] angles = fanAngles(total);

        int fired = 0;
        // Angles are walked from left to right, and the loop stops once the available number of
        // copies has been fired, so a short stack uses the leftmost offsets first. The zero offset
        // is skipped because that direction belongs to the main arrow.
        for (int i = 0; i < total && fired < available; i++) {
            float yawOffset = angles[i];
            if (yawOffset == 0.0f) continue; // 主箭已在原版流程里发射，不在此处重复放
            if (fireOne(server, player, arrowItem, ammo, bow, yawOffset, overchargeBonus, overchargeStacks)) {
                fired++;
            }
        }

        // Only copies that actually spawned are taken from a finite stack. The arrow for the main
        // shot is not taken here.
        if (!infinite) {
            ammo.shrink(fired);
        }
        rf("连射 {} 级：扇形 {} 支（总散射 {}°），补射 {} 支；过蓄加成 {}（{} 层），每支伤害 x{}",
                level, total, TOTAL_FAN_ANGLE, fired,
                String.format("%.1f", overchargeBonus), overchargeStacks, RapidFireEnchantment.DAMAGE_MULTIPLIER);
    }

    /** 生成 count 支箭头的相对 yaw 偏移：左负右正，整体平移使最接近 0 的一支恰为 0（主箭方向）。 */
    private static float[] fanAngles(int count) {
        float[] out = new float[count];
        // Non-positive counts give an empty array. A single arrow sits at 0, which also avoids
        // dividing by zero when the step is computed.
        if (count <= 0) return out;
        if (count == 1) {
            out[0] = 0.0f;
            return out;
        }
        // Example for 5 arrows: step 7.5 and center 2 give -15, -7.5, 0, 7.5, 15, with no shift
        // needed. For 4 arrows: step 10 and center 1.5 give -15, -5, 5, 15; the shift of -5 then
        // moves them to -10, 0, 10, 20.
        float step = TOTAL_FAN_ANGLE / (count - 1);
        float center = (count - 1) / 2.0f;
        for (int i = 0; i < count; i++) {
            out[i] = (i - center) * step;
        }
        // 让最接近 0 的点精确回到 0（奇数时中心正好是 0；偶数时取最小绝对值接近 0 的点）
        int zeroIdx = 0;
        // Strict less-than keeps the first of two equal magnitudes, so with an even count the fan
        // is always pushed toward positive angles.
        for (int i = 1; i < count; i++) {
            if (Math.abs(out[i]) < Math.abs(out[zeroIdx])) zeroIdx = i;
        }
        float shift = out[zeroIdx];
        if (shift != 0.0f) {
            for (int i = 0; i < count; i++) out[i] -= shift;
        }
        return out;
    }

    /**
     * 发射一支连射副本箭头：
     * - 用 ArrowItem 创建带 bow 上附魔的箭。
     * - 应用过蓄加成与倍率。
     * - 标记 SuperEnchantmentRapidArrow，避免 onEntityJoinLevel 把过蓄待加成交给它。
     */
    private static boolean fireOne(
            ServerLevel level, Player player,
            net.minecraft.world.item.ArrowItem arrowItem,
            net.minecraft.world.item.ItemStack ammo, net.minecraft.world.item.ItemStack bow,
            float yawOffset, float overchargeBonus, int overchargeStacks) {

        // createArrow builds the arrow from the ammo and the bow; a null result counts as a failed
        // copy and is not charged as ammo.
        AbstractArrow arrow = arrowItem.createArrow(level, ammo, player, bow);
        if (arrow == null) return false;

        // 方向：沿握持者视线 + 水平散射偏移，速度用 3.0（原版弓最大初速度）
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot() + yawOffset, 0.0f, 3.0f, 1.0f);

        // 前推起点：避免被握持者碰撞箱挡住
        Vec3 motion = arrow.getDeltaMovement();
        // After shootFromRotation the motion has a speed of about 3 with inaccuracy 1.0. The start
        // point moves 0.8 blocks along that motion unless it is near zero, since a zero vector has
        // no direction to normalise.
        if (motion.lengthSqr() > 1.0e-6) {
            arrow.setPos(arrow.position().add(motion.normalize().scale(SHOT_FORWARD_OFFSET)));
        }

        // 伤害：原版箭基础伤害 + 过蓄加成 × 倍率
        float mult = multiplierFor(player);
        // Only the overcharge part is scaled by the stored per-shot multiplier; the vanilla base
        // is used as it is. Example: base 2.0, bonus 6.0 and multiplier 0.5 give 2.0 + 3.0 = 5.0.
        double rapidBase = vanillaArrowBase(bow) + overchargeBonus * mult;
        arrow.setBaseDamage(rapidBase);

        // Each stack adds one pierce level, up to 3.
        if (overchargeStacks > 0) {
            superenchantmentSetPierceLevel(arrow, Math.min(overchargeStacks, 3));
        }

        // 拾取：ALLOWED（可拾回）
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        // The rapid-arrow tag is set before the arrow enters the level, so onEntityJoinLevel
        // recognises the copy and leaves the pending explosive flag and overcharge stacks for the
        // main arrow.
        var tag = arrow.getPersistentData();
        tag.putBoolean("SuperEnchantmentRapidArrow", true);
        // 爆炸箭：让分出去的每一支箭都继承爆炸标记
        if (player.getPersistentData().getBoolean(TAG_PENDING_EXPLOSIVE)) {
            tag.putBoolean("SuperEnchantmentExplosiveArrow", true);
        }

        level.addFreshEntity(arrow);
        rf("  偏角 {}°：baseDamage={}（原版箭 {} ×0.5 + 过蓄 {} ×{}）穿透 {}",
                String.format("%+.1f", yawOffset),
                String.format("%.2f", rapidBase),
                String.format("%.2f", vanillaArrowBase(bow)),
                String.format("%.1f", overchargeBonus), String.format("%.2f", mult),
                overchargeStacks);
        return true;
    }

    /**
     * 箭头入世界钩子：
     * - 虹桥系弓：按虹值分级设置伤害、穿透、速度等。
     * - 爆炸箭标记与过蓄待加成交给主箭头（只读一次，立即清零）。
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        // Arrows loaded again with their chunk were set up when they were shot.
        if (event.getLevel().isClientSide() || event.loadedFromDisk()) return;
        // Only arrows owned by a player matter, because all pending state lives in that player's
        // persistent data.
        if (!(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (!(arrow.getOwner() instanceof Player player)) return;
        CompoundTag pd = player.getPersistentData();
        boolean isRapidArrow = arrow.getPersistentData().getBoolean("SuperEnchantmentRapidArrow");

        // 虹桥系弓：高穿透且不可回收
        if (rainbowBridgeBow(player) != null) {
            // Rainbow arrows are raised to at least pierce 98 as soon as they join.
            if (arrow.getPierceLevel() < 98) {
                superenchantmentSetPierceLevel(arrow, 98);
            }
            // 满蓄力判定：初速度平方 ≥ 8.9 时加速并标记无阻力
            boolean fullCharge = arrow.getDeltaMovement().lengthSqr() >= 8.9;
            // At full bow power the launch speed is about 3, so its square is about 9; 8.9
            // separates full draws from weaker ones while allowing small losses. A full draw
            // doubles the speed here and again at grade 2 or higher, for four times the launch
            // speed.
            if (fullCharge) {
                arrow.setDeltaMovement(arrow.getDeltaMovement().scale(2.0));
                arrow.getPersistentData().putBoolean("RainbowArrowNoDrag", true);
            }
            // Damage for rainbow arrows that get no grade; graded arrows overwrite it below.
            arrow.setBaseDamage(4.0);

            long shotNow = player.level().getGameTime();
            // 同一次松弦的多支箭只消耗一次虹值；距上次超级射击超过 SUPER_SHOT_WINDOW tick 才算新射击
            long lastSuperShot = pd.getLong(TAG_SUPER_SHOT);
            // Missing keys read as 0, so a player's first shot always lies outside the window and
            // can consume value.
            long consumedTick = pd.getLong(TAG_CONSUMED_TICK);
            float effectiveValue = RainbowValue.get(player);
            float snapshot = pd.getFloat(TAG_CHARGE_SNAPSHOT);
            long snapshotTick = pd.getLong(TAG_CHARGE_SNAPSHOT_TICK);
            // 松弦瞬间记下的蓄力快照优先：仅当它晚于上次消耗、在 40 tick 内且比当前虹值高时才用
            if (snapshotTick > consumedTick && snapshot > effectiveValue && shotNow - snapshotTick <= 40) {
                // Example: a snapshot of 120, taken 10 ticks ago after the last consumption while
                // the current value is 30, grades the arrow at 120.
                effectiveValue = snapshot;
            } else if (shotNow - lastSuperShot <= SUPER_SHOT_WINDOW && pd.contains(TAG_SUPER_VALUE)) {
                // Arrows that join within SUPER_SHOT_WINDOW ticks of a graded shot, such as the
                // rapid copies and main arrow of one release, reuse the value that shot was graded
                // with, because consumption has already lowered the live value.
                effectiveValue = pd.getFloat(TAG_SUPER_VALUE);
            }
            int rainbowLevel = RainbowArrow.classify(effectiveValue);
            SuperEnchantment.LOGGER.info(
                    "[虹箭] 分级={} 判定虹值={} 当前虹值={} 快照={}(t={}) 满蓄力={} 穿透={}",
                    rainbowLevel, effectiveValue, RainbowValue.get(player),
                    String.format("%.1f", snapshot), snapshotTick - consumedTick, fullCharge,
                    arrow.getPierceLevel());
            // Grade 0 arrows keep base damage 4.0 and consume nothing.
            if (rainbowLevel > 0) {
                if (arrow instanceof HomingArrowAccess homingAccess) {
                    homingAccess.superenchantment$setRainbowArrowLevel(rainbowLevel);
                }
                RainbowArrow.setLevel(arrow, rainbowLevel);
                // 满蓄力且 2 级以上再加速一次
                if (fullCharge && rainbowLevel >= 2) {
                    arrow.setDeltaMovement(arrow.getDeltaMovement().scale(2.0));
                }
                // 按分级设置伤害
                arrow.setBaseDamage(RainbowArrow.damage(rainbowLevel));
                // Only the first arrow past the window records the value and time and consumes.
                // Later arrows of the same release see a gap of at most SUPER_SHOT_WINDOW ticks
                // and skip this block.
                if (shotNow - lastSuperShot > SUPER_SHOT_WINDOW) {
                    pd.putFloat(TAG_SUPER_VALUE, effectiveValue);
                    pd.putLong(TAG_SUPER_SHOT, shotNow);
                    pd.putLong(TAG_CONSUMED_TICK, shotNow);
                    // 消耗：2 级以上降至 1，其余扣 50（最低 1）
                    float after = rainbowLevel >= 2 ? 1.0f : Math.max(1.0f, effectiveValue - 50f);
                    // Example: grade 1 with value 70 leaves 20, grade 1 with value 40 leaves 1,
                    // and grade 2 or higher always leaves 1. The client is sent the new value
                    // right away.
                    RainbowValue.set(player, after);
                    if (player instanceof ServerPlayer sp) ModNetwork.sendRainbowValue(sp, after, true);
                    SuperEnchantment.LOGGER.info("[虹箭] 射出消耗：{} -> {}", effectiveValue, after);
                }
                // The no-carve flag follows the player's mode at the moment the arrow joins.
                if (BowModes.isNoCarve(player)) {
                    arrow.getPersistentData().putBoolean("RainbowArrowNoCarve", true);
                }
                // 超远程：虹桥箭高穿透 + 超远程
                if (rainbowLevel > 0) {
                    superenchantmentSetPierceLevel(arrow, 98);
                    arrow.getPersistentData().putBoolean("RainbowArrowLongRange", true);
                    // 追踪模式：无视重力、穿透后重新索敌
                    if (BowModes.isTracking(player)) {
                        // Tracking mode removes gravity and lets the arrow pick a new target after
                        // each pierce.
                        arrow.getPersistentData().putBoolean("RainbowArrowSuperHoming", true);
                        arrow.setNoGravity(true);
                        if (arrow instanceof HomingArrowAccess homingAccess) homingAccess.superenchantment$setRetargetOnPierce(true);
                    }
                }
                // 屏幕震动：2 级以上更强
                if (player instanceof ServerPlayer sp) {
                    // Grade 2 or higher shakes harder and longer: intensity 1.6 for 14, against
                    // 0.9 for 10.
                    float intensity = rainbowLevel >= 2 ? 1.6f : 0.9f;
                    ModNetwork.sendScreenShake(sp, intensity, rainbowLevel >= 2 ? 14 : 10);
                }
            }
            // Every arrow from a rainbow bow, graded or not, is timed, non-critical and cannot be
            // picked up.
            arrow.getPersistentData().putBoolean("RainbowArrowTimed", true);
            arrow.setCritArrow(false);
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            // 满蓄力且非追踪模式的新生成箭头无重力
            if (fullCharge && !event.loadedFromDisk() && !BowModes.isTracking(player)) {
                // In tracking mode gravity is left as the graded branch set it, so ungraded arrows
                // in that mode keep gravity.
                arrow.setNoGravity(true);
            }
        }

        // ———— 爆炸箭：所有箭继承爆炸标记，主箭生成后清除待处理标记 ————
        if (pd.getBoolean(TAG_PENDING_EXPLOSIVE)) {
            // Copies and the main arrow all get the explosive tag. Only a non-copy clears the
            // pending flag, so copies that join before the main arrow do not use it up.
            arrow.getPersistentData().putBoolean("SuperEnchantmentExplosiveArrow", true);
            if (!isRapidArrow) {
                pd.putBoolean(TAG_PENDING_EXPLOSIVE, false);
                oc("爆炸箭标记已应用到全部箭矢（含主箭矢）");
            }
        }

        // The pending count is zeroed when it is read, so only one non-copy arrow gets the bonus.
        // Its pierce is raised now, while the damage waits in PENDING for the next player tick or
        // for impact.
        int stacks = pd.getInt(TAG_PENDING_CHARGE);
        if (stacks > 0 && !isRapidArrow) {
            int level = pd.getInt(TAG_PENDING_CHARGE + "Level");
            pd.putInt(TAG_PENDING_CHARGE, 0);
            pd.putInt(TAG_PENDING_CHARGE + "Level", 0);
            superenchantmentSetPierceLevel(arrow, Math.max(arrow.getPierceLevel(), Math.min(stacks, 3)));
            PENDING.add(new PendingArrow(arrow, stacks, level));
            oc("主箭矢已记入待加成队列：{} 层 × 等级 {}（队列 {} 项）", stacks, level, PENDING.size());
        } else if (isRapidArrow && stacks > 0) {
            oc("连射箭矢跳过待加成（把数据留给主箭矢）");
        }
    }

    /**
     * 每 tick 把待加成的箭头伤害补上；已失效的箭头直接出队。
     */
    private static void applyPendingDamage(ServerLevel level) {
        // Runs from every server player's tick, so with several players online the shared queue is
        // handled several times per tick; whichever pass sees an entry first removes it.
        if (PENDING.isEmpty()) return;
        // Walking backwards keeps the indices valid while entries are removed.
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            PendingArrow p = PENDING.get(i);
            // Arrows that died or were removed are dropped without a bonus.
            if (!p.arrow.isAlive() || p.arrow.isRemoved()) { PENDING.remove(i); continue; }
            if (--p.tries < 0) { PENDING.remove(i); continue; }
            applyBonus(p.arrow, p.stacks, p.level);
            PENDING.remove(i);
        }
    }

    /** 若该箭头在待加成队列中，立即应用加成并出队。 */
    private static boolean applyPendingTo(AbstractArrow arrow) {
        // Matches by identity, applies the stored bonus once and removes the entry, so a later
        // tick cannot add it again.
        for (int i = PENDING.size() - 1; i >= 0; i--) {
            PendingArrow p = PENDING.get(i);
            if (p.arrow != arrow) continue;
            applyBonus(arrow, p.stacks, p.level);
            PENDING.remove(i);
            return true;
        }
        return false;
    }

    private static void applyBonus(AbstractArrow arrow, int stacks, int level) {
        // The bonus is added on top of whatever base damage the arrow has by now, and pierce rises
        // to at least one level per stack, up to 3. Example: damagePerStack d, 2 stacks and
        // multiplier 1 add 2d and give a pierce of at least 2.
        float bonus = overchargeBonusFor(arrow, stacks, level);
        arrow.setBaseDamage(arrow.getBaseDamage() + bonus);
        superenchantmentSetPierceLevel(arrow, Math.max(arrow.getPierceLevel(), Math.min(stacks, 3)));
        CompoundTag t = arrow.getPersistentData();
        // onProjectileImpact and onArrowHit read these tags later.
        t.putBoolean(OVERCHARGE_APPLIED, true);
        t.putInt(OVERCHARGE_STACKS_TAG, stacks);
        t.putFloat(OVERCHARGE_BONUS_TAG, bonus);
        oc("伤害已加成：+{} （{} 层 × 每层 {} × 系数 {}）| baseDamage {} -> {} | 穿透 {}",
                String.format("%.1f", bonus), stacks,
                String.format("%.1f", OverchargeEnchantment.damagePerStack(level)),
                String.format("%.2f", multiplierFor(arrow)),
                String.format("%.1f", arrow.getBaseDamage() - bonus),
                String.format("%.1f", arrow.getBaseDamage()), arrow.getPierceLevel());
    }

    private static float overchargeBonusFor(AbstractArrow arrow, int stacks, int level) {
        float raw = OverchargeEnchantment.damagePerStack(level) * stacks;
        float mult = 1f;
        // An arrow whose owner is not a player keeps the raw bonus.
        if (arrow.getOwner() instanceof Player p) mult = multiplierFor(p);
        return raw * mult;
    }

    /** 玩家本次射击的伤害倍率；无记录时为 1。*/
    private static float multiplierFor(Player p) {
        // The value stays until the player's next release overwrites it; a player who has never
        // released gets 1.
        Float m = SHOT_MULTIPLIER.get(p);
        return m == null ? 1f : m;
    }

    private static float multiplierFor(AbstractArrow arrow) {
        if (arrow.getOwner() instanceof Player p) return multiplierFor(p);
        return 1f;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Overcharge runs on the server only; client ticks stop here.
        if (!(player.level() instanceof ServerLevel level)) return;

        // 先把已到期的箭头伤害补上
        applyPendingDamage(level);

        ItemStack use = player.getUseItem();
        // Drawing means an item is in use and that item is a bow. The offhand is checked for
        // overcharge only when the drawn bow has none.
        boolean drawing = player.isUsingItem() && use.getItem() instanceof BowItem;
        int ocLevel = 0;
        if (drawing) {
            ocLevel = levelOf(use, ModEnchantments.OVERCHARGE);
            if (ocLevel <= 0) ocLevel = levelOf(player.getOffhandItem(), ModEnchantments.OVERCHARGE);
        }

        // State exists for every player that ticks, even without overcharge, so the reset branch
        // at the end can clear it.
        ChargeState st = CHARGE.computeIfAbsent(player, k -> new ChargeState());
        // 拉弓满 20 tick 后，每 20 tick 累积一层，最多 3 层
        if (drawing && ocLevel > 0) {
            // Example, if CHARGE_INTERVAL is 20 and MAX_STACKS is 3: once the draw passes 20
            // ticks, the counter needs 20 more ticks for the first stack and 20 ticks for each
            // further one, and ticks beyond the third stack add nothing.
            int ticksUsing = player.getTicksUsingItem();
            if (ticksUsing < 20) { // 未拉满 20 tick 不开始
                st.chargeTicks = 0;
                st.lastStacks = st.stacks; // 不清空，但也无增加
                return;
            }
            st.chargeTicks++;
            if (st.chargeTicks < OverchargeEnchantment.CHARGE_INTERVAL) {
                st.lastStacks = st.stacks;
                return;
            }
            st.chargeTicks = 0;
            // At the cap the counter still restarts, but no stack, effect or sound is added.
            if (st.stacks >= OverchargeEnchantment.MAX_STACKS) {
                st.lastStacks = st.stacks;
                return;
            }
            st.stacks++;
            // Each new stack plays a burst whose particle count and pitch grow with the stack
            // count.
            spawnChargeBurst(level, player, st.stacks);
            oc("已累积 {} 层（等级 {}，每层 +{} baseDamage）",
                    st.stacks, ocLevel, OverchargeEnchantment.damagePerStack(ocLevel));
            return;
        }
        // 未拉弓时清空层数
        if (st.stacks != 0 || st.chargeTicks != 0) {
            // Any tick without a drawn overcharged bow clears progress, so stacks do not survive a
            // switch of item or the end of a draw.
            st.stacks = 0;
            st.chargeTicks = 0;
            st.lastStacks = 0;
        }
    }

    /**
     * 蓄力层数 +1 的特效：服务端用 sendParticles 在玩家右前方生成附魔粒子环与内圈暴击粒子，并播放音效。
     */
    private static void spawnChargeBurst(ServerLevel level, Player player, int stacks) {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        net.minecraft.world.phys.Vec3 look = player.getViewVector(1f).normalize();
        net.minecraft.world.phys.Vec3 up = new net.minecraft.world.phys.Vec3(0, 1, 0);
        // The right-hand axis is look × up. Looking straight up or down makes it nearly zero, so
        // the world X axis is used instead.
        net.minecraft.world.phys.Vec3 right = look.cross(up);
        if (right.lengthSqr() < 1.0E-6) right = new net.minecraft.world.phys.Vec3(1, 0, 0);
        right = right.normalize();
        double radius = 0.45;
        // The ring centre sits one block ahead of the eyes along the look vector, 0.6 blocks to
        // the right and 0.45 below eye height.
        double cx = eye.x + look.x * 1.0 + right.x * 0.6;
        double cy = eye.y + look.y * 1.0 - 0.45;
        double cz = eye.z + look.z * 1.0 + right.z * 0.6;
        // 外环（附魔粒子）
        int points = 18 + stacks * 6;
        // Example with 3 stacks: 36 outer enchant particles at radius 0.45 and 20 inner crit
        // particles at radius 0.22. The outer ring lies in a fixed world plane, squashed to 0.3 in
        // Z, and is not turned to face the player.
        for (int i = 0; i < points; i++) {
            double angle = Math.PI * 2.0 / points * i;
            level.sendParticles(ParticleTypes.ENCHANT,
                    cx + Math.cos(angle) * radius,
                    cy + Math.sin(angle) * radius,
                    cz + Math.cos(angle) * radius * 0.3,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // 内环（暴击粒子）
        int inner = 8 + stacks * 4;
        for (int i = 0; i < inner; i++) {
            double angle = Math.PI * 2.0 / inner * i;
            level.sendParticles(ParticleTypes.CRIT,
                    cx + Math.cos(angle) * 0.22,
                    cy + Math.sin(angle) * 0.22,
                    cz, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // Pitch rises 0.15 per stack, reaching 1.45 at 3 stacks.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.0f + stacks * 0.15f);
    }

    /** 蓄力状态：记录当前层数与当前层内累计 tick 数。 */
    private static final class ChargeState {
        /**
         * stacks and chargeTicks are reset together whenever drawing stops or a shot is released.
         */
        int stacks;
        int chargeTicks;
        int lastStacks;
    }

    /**
     * 命中前兜底：如果箭头在待加成应用前就命中，这里补上；并处理爆炸箭分支。
     */
    @SubscribeEvent
    public static void onProjectileImpact(net.neoforged.neoforge.event.entity.ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;
        if (!(arrow.level() instanceof ServerLevel level)) return;

        // 过蓄补丁只对未应用过的箭头生效
        if (!arrow.getPersistentData().getBoolean(OVERCHARGE_APPLIED) && !PENDING.isEmpty()) {
            // An arrow that hits before the next player tick still gets its queued bonus here.
            // Arrows already flagged, or any arrow while the queue is empty, skip the search.
            if (applyPendingTo(arrow)) oc("  -> 命中前兜底补加成功（近距离射击）");
        }

        // 爆炸箭：附魔爆炸箭标记与模式爆炸箭标记
        boolean enchantExplosive = arrow.getPersistentData().getBoolean("SuperEnchantmentExplosiveArrow");
        boolean modeExplosive = arrow.getPersistentData().getBoolean("SuperEnchantmentModeExplosiveArrow");
        if (enchantExplosive) {
            // Cancelling the impact stops the normal hit; the arrow then explodes at its position
            // and is discarded.
            event.setCanceled(true);
            explodeArrowAt(level, arrow, true); // 命中即炸并销毁
        } else if (modeExplosive) {
            // 模式爆炸箭：命中生物时继续穿透，命中其他东西时爆炸
            boolean livingHit = event.getRayTraceResult() instanceof net.minecraft.world.phys.EntityHitResult er
                    && er.getEntity() instanceof LivingEntity;
            // Mode-explosive arrows pass through living targets and explode on blocks or
            // non-living entities.
            if (!livingHit) {
                event.setCanceled(true);
                explodeArrowAt(level, arrow, true);
            }
        }
    }

    /** 爆炸箭爆炸：原版 TNT 爆炸，并对周围生物按距离与可见度追加额外爆炸伤害；供其他箭复用。 */
    public static void explodeArrowAt(ServerLevel level, AbstractArrow arrow, boolean discardAfter) {
        Entity owner = arrow.getOwner();
        double x = arrow.getX(), y = arrow.getY(), z = arrow.getZ();
        Vec3 dir = arrow.getDeltaMovement();
        // The blast centre moves CENTER_OFFSET blocks along the flight direction; a nearly stopped
        // arrow explodes where it is.
        if (dir.lengthSqr() > 1.0E-6) { dir = dir.normalize().scale(TntArrowEnchantment.CENTER_OFFSET); x += dir.x; y += dir.y; z += dir.z; }
        dbg("爆炸箭命中：中心=({},{},{})", String.format("%.2f", x), String.format("%.2f", y), String.format("%.2f", z));
        // The arrow is passed as the exploding entity, and TNT interaction breaks blocks as TNT
        // would under the level's rules.
        level.explode(arrow, x, y, z, TntArrowEnchantment.EXPLOSION_POWER, net.minecraft.world.level.Level.ExplosionInteraction.TNT);

        // 用 getSeenPercent 把地形阻挡折算进去——被完全挡住的不伤（0）。
        Vec3 bCenter = new Vec3(x, y, z);
        float targetCenterDamage = TntArrowEnchantment.TARGET_DAMAGE; // 中心处的目标总伤害
        // extra tops the vanilla centre damage up to TARGET_DAMAGE, and is 0 when the vanilla hit
        // already reaches it.
        float expVanilla = explosionDamageAtCenter(TntArrowEnchantment.EXPLOSION_POWER); // 中心点原版伤害
        float extra = Math.max(0f, targetCenterDamage - expVanilla); // 需要额外补足的部分
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                x - TntArrowEnchantment.DAMAGE_RADIUS, y - TntArrowEnchantment.DAMAGE_RADIUS, z - TntArrowEnchantment.DAMAGE_RADIUS,
                x + TntArrowEnchantment.DAMAGE_RADIUS, y + TntArrowEnchantment.DAMAGE_RADIUS, z + TntArrowEnchantment.DAMAGE_RADIUS);
        double idealD = TntArrowEnchantment.IDEAL_DISTANCE; // 参考距离：该距离处的衰减作为补偿基准
        double maxImpactAtIdeal = falloff(idealD / TntArrowEnchantment.DAMAGE_RADIUS);
        // The search box is a cube of DAMAGE_RADIUS, but the distance check below keeps only
        // targets whose eye lies within that radius of the centre. The shooter is skipped.
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (living == owner) continue;
            // 以目标眼高计算距离，半径 4 格
            double dx = living.getX() - x, dy = living.getEyeY() - y, dz = living.getZ() - z;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double hfrac = dist / TntArrowEnchantment.DAMAGE_RADIUS;
            if (hfrac > 1.0) continue;
            // getSeenPercent gives the share of the target visible from the centre, so a fully
            // hidden target gets impact 0 and no extra damage.
            double seen = Explosion.getSeenPercent(bCenter, living);
            double impact = (1.0 - hfrac) * seen;
            if (impact <= 0) continue;
            // 距离补偿：参考距离衰减 / 实际距离衰减，最多 4 倍
            double frac = 1.0 - hfrac;
            double rawAtDist = (frac * frac + frac) / 2.0;
            // Compensation divides the falloff at the ideal distance by the falloff at the
            // target's distance, capped at 4. Example with radius 4 and ideal distance 2:
            // falloff(0.5) is 0.375; a target 3 blocks away has frac 0.25 and raw 0.15625, so comp
            // is 2.4, while a target 1 block away gets 0.375 / 0.65625 ≈ 0.57.
            double comp = maxImpactAtIdeal / Math.max(rawAtDist, 1.0E-4);
            double compCap = 4.0;
            if (comp > compCap) comp = compCap;
            // Example: extra 10, full visibility, impact 0.25 and comp 2.4 give 10 × 0.15625 × 2.4
            // = 3.75.
            float add = extra * (float) ((impact * impact + impact) / 2.0) * (float) comp;
            dbg("  目标={} 距离={} 视线={} 衰减={} 补偿={} -> 伤害={}", living.getName().getString(), String.format("%.2f", dist),
                    String.format("%.2f", seen), String.format("%.3f", (impact * impact + impact) / 2.0), String.format("%.2f", comp),
                    String.format("%.1f", add));
            if (add <= 0) continue;
            living.invulnerableTime = 0; // 清除无敌帧，避免额外伤害被原版爆炸的无敌帧吞掉
            living.hurt(level.damageSources().explosion(arrow, owner), add);
            dbg("  -> 对 {} 附加爆炸伤害 {}（距离 {}，可见度 {}）", living.getName().getString(),
                    String.format("%.1f", add), String.format("%.2f", dist), String.format("%.2f", seen));
        }
        // 模式爆炸箭：追加虹桥闪电
        if (arrow.getPersistentData().getBoolean("SuperEnchantmentModeExplosiveArrow")) {
            rainbowLightning(level, arrow, x, y, z);
        }
        if (discardAfter) arrow.discard();
    }

    /** 虹桥闪电：命中点劈一道仅视觉的闪电（以自定义名称标记），并对半径内生物造成闪电伤害。 */
    public static final float RAINBOW_LIGHTNING_DAMAGE = 6f;
    public static final double RAINBOW_LIGHTNING_RADIUS = 3.0;
    public static final String RAINBOW_LIGHTNING_MARKER = "se:rainbow_lightning";

    private static void rainbowLightning(ServerLevel level, AbstractArrow arrow, double x, double y, double z) {
        net.minecraft.world.entity.LightningBolt bolt =
                net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
        // Creating the entity can return null; the area damage below still runs without the bolt.
        if (bolt != null) {
            bolt.moveTo(net.minecraft.world.phys.Vec3.atBottomCenterOf(
                    net.minecraft.core.BlockPos.containing(x, y, z)));
            bolt.setVisualOnly(true); // 仅视觉：无火无破坏
            bolt.setCustomName(net.minecraft.network.chat.Component.literal(RAINBOW_LIGHTNING_MARKER));
            level.addFreshEntity(bolt);
        }
        Entity owner = arrow.getOwner();
        Player ownerPlayer = owner instanceof Player p ? p : null;
        // Damage covers a cube with half-side 3 around the point, not a sphere.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                x - RAINBOW_LIGHTNING_RADIUS, y - RAINBOW_LIGHTNING_RADIUS, z - RAINBOW_LIGHTNING_RADIUS,
                x + RAINBOW_LIGHTNING_RADIUS, y + RAINBOW_LIGHTNING_RADIUS, z + RAINBOW_LIGHTNING_RADIUS);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, box)) {
            if (!living.isAlive() || living == owner || living == ownerPlayer) continue;
            // 跳过射手的队友与宠物
            if (ownerPlayer != null
                    && (living.isAlliedTo(ownerPlayer)
                    || SwordSpiritEntity.isOwnerPet(ownerPlayer, living))) continue;
            living.invulnerableTime = 0; // 清除无敌帧，避免闪电伤害被吞
            living.hurt(level.damageSources().lightningBolt(), RAINBOW_LIGHTNING_DAMAGE);
            // After the hit, 10 ticks of invulnerability are set, which limits further hits on the
            // same target within that window.
            living.invulnerableTime = 10;
        }
    }

    /** 原版爆炸在中心处的伤害。 */
    private static float explosionDamageAtCenter(float power) {
        // Example: with h = 1 the formula is (1 + 1) / 2 × 7 × 2 × power + 1, so power 2 yields
        // 29.
        double h = 1.0;
        double exp = (h * h + h) / 2.0 * 7.0 * (power * 2.0) + 1.0;
        return (float) exp;
    }

    /** 原版爆炸按距离比例的衰减。 */
    private static double falloff(double hfrac) {
        // Values of hfrac at or beyond 1 clamp to 0; at 0.5 the result is (0.25 + 0.5) / 2 =
        // 0.375.
        double d = Math.max(0.0, 1.0 - hfrac);
        return (d * d + d) / 2.0;
    }

    /** 命中时：打印目标名称、这一下实际伤害、目标血量变化。 */
    @SubscribeEvent
    public static void onArrowHit(net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
        // Only damage dealt directly by an arrow is considered, and only on the server.
        if (!(event.getSource().getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (event.getEntity().level().isClientSide()) return;

        var tag = arrow.getPersistentData();
        int stacks = tag.getInt("SuperEnchantmentOverchargeStacks");
        int pierce = arrow.getPierceLevel();
        // 只记录带过蓄加成 或 穿透过的箭头
        if (stacks <= 0 && pierce <= 0) return;

        // Nothing is changed here; the figures go only to the debug log. hpAfter is health minus
        // the incoming amount, clamped at 0.
        String target = event.getEntity().getName().getString();
        float hpBefore = event.getEntity().getHealth();
        float dmg = event.getAmount();
        float hpAfter = Math.max(0f, hpBefore - dmg);
        hit("目标={} 伤害={} 血量 {} -> {} | baseDamage={} 穿透等级={} 箭速={}",
                target, String.format("%.1f", dmg),
                String.format("%.1f", hpBefore), String.format("%.1f", hpAfter),
                String.format("%.1f", arrow.getBaseDamage()),
                pierce, String.format("%.2f", arrow.getDeltaMovement().length()));
    }

    // ————— 工具 —————

    private static boolean hasEnchantment(ItemStack stack, ResourceKey<Enchantment> key) {
        return ModEnchantments.level(stack, key) > 0;
    }

    private static int levelOf(ItemStack stack, ResourceKey<Enchantment> key) {
        return ModEnchantments.level(stack, key);
    }

    /**
     * Each logger adds its area prefix to the message and does nothing unless the debug property
     * was set at startup.
     */
    private static void dbg(String msg, Object... args) { if (DEBUG) SuperEnchantment.LOGGER.info("[弓调试] " + msg, args); }
    private static void oc(String msg, Object... args) { if (DEBUG) SuperEnchantment.LOGGER.info("[过蓄] " + msg, args); }
    private static void rf(String msg, Object... args) { if (DEBUG) SuperEnchantment.LOGGER.info("[连射] " + msg, args); }
    private static void hit(String msg, Object... args) { if (DEBUG) SuperEnchantment.LOGGER.info("[过蓄-命中] " + msg, args); }

    private static void superenchantmentSetPierceLevel(AbstractArrow arrow, int level) {
        // 有 accessor 时直接设置，否则反射调用 setPierceLevel
        if (arrow instanceof HomingArrowAccess access) {
            access.superenchantment$setPierce(level);
            return;
        }
        // Without the accessor, reflection calls the arrow's private setter with the value cast to
        // byte; any failure leaves pierce unchanged. The values passed in this class are at most
        // 98, so they fit in a byte.
        try {
            java.lang.reflect.Method method = AbstractArrow.class.getDeclaredMethod("setPierceLevel", byte.class);
            method.setAccessible(true);
            method.invoke(arrow, (byte) level);
        } catch (Exception ignored) {
        }
    }
}
