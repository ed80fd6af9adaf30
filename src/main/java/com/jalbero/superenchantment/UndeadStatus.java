/*
 * Tracks a player's slow conversion to undead, storing accumulated undead ticks and a separate
 * wear counter in a compound tag nested under the player's persistent data. Every getter re-reads
 * that tag through data(), so stage, progress and bar visibility are all derived on demand from
 * the two stored integers and never cached. Stage is how many of the four ascending thresholds the
 * tick count has reached. The hunger multiplier, food cap and health bonus read that stage
 * together with the current head-slot item, so the same stage can give different numbers depending
 * on the helmet.
 */
package com.jalbero.superenchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * 亡灵状态工具。
 *
 * <p>累计亡灵 tick 存在玩家持久数据里，阶段（0..MAX_STAGE）由跨过的阈值个数推导。
 * 效果（饥饿倍率、饥饿上限、生命加成）在阶段 ≥1 或佩戴亡灵头盔时生效。
 *
 * <p>进度条在有累计 tick 且穿戴计时达到 {@link #GUI_DELAY_TICKS} 时显示，
 * 进度是当前阶段内的 0..1000。
 */
public final class UndeadStatus {

    /**
     * 测试开关：true 时用 TEST_THRESHOLDS，false 用 REAL_THRESHOLDS。
     */
    public static final boolean TEST_MODE = false;
    /**
     * 测试阈值：1200/2400/3600/4800 ticks。
     */
    private static final int[] TEST_THRESHOLDS = {1200, 2400, 3600, 4800};
    /**
     * 正式阈值：12000/24000/36000/48000 ticks。
     */
    private static final int[] REAL_THRESHOLDS = {12000, 24000, 36000, 48000};
    /**
     * Resolved once at class load. Both arrays must stay ascending and hold MAX_STAGE entries,
     * because stageFor, progress and setStage index them by stage.
     */
    private static final int[] THRESHOLDS = TEST_MODE ? TEST_THRESHOLDS : REAL_THRESHOLDS;

    public static final int MAX_STAGE = 4;      // 阶段上限
    public static final int MIN_STAGE = 0;      // 新存档起始
    /**
     * 进度条显示前需要的穿戴 tick 数。
     */
    public static final int GUI_DELAY_TICKS = 600;

    /**
     * ROOT is nested inside PERSISTED, so the data path is persistent data → PlayerPersisted →
     * SuperEnchantmentUndead.
     */
    private static final String ROOT = "SuperEnchantmentUndead";
    private static final String PERSISTED = "PlayerPersisted";
    private static final String KEY_TICKS = "Ticks";
    /**
     * 穿戴 tick 数，供进度条显示延迟使用。
     */
    private static final String KEY_WEAR = "WearTicks";

    /**
     * 第 4 阶所需累计亡灵 tick 数。
     */
    public static int maxStageTicks() {
        // Index 3 is the last threshold, so this is 48000 with the real table.
        return THRESHOLDS[3];
    }

    private UndeadStatus() {
    }

    /**
     * 拿到玩家持久数据里的亡灵数据 CompoundTag，不存在时创建。
     */
    public static CompoundTag data(Player player) {
        // Each missing level is created before it is read, so the returned tag is the stored one
        // and writes to it land in the player's data without a separate save.
        CompoundTag forge = player.getPersistentData();
        if (!forge.contains(PERSISTED)) {
            forge.put(PERSISTED, new CompoundTag());
        }
        CompoundTag persisted = forge.getCompound(PERSISTED);
        if (!persisted.contains(ROOT)) {
            persisted.put(ROOT, new CompoundTag());
        }
        return persisted.getCompound(ROOT);
    }

    public static void save(Player player, CompoundTag tag) {
        CompoundTag forge = player.getPersistentData();
        if (!forge.contains(PERSISTED)) {
            forge.put(PERSISTED, new CompoundTag());
        }
        // Replaces the whole ROOT tag, so any key missing from the tag passed in is dropped.
        forge.getCompound(PERSISTED).put(ROOT, tag);
    }

    public static void reset(Player player) {
        // With an empty tag both Ticks and WearTicks read back as 0, which gives stage 0 and a
        // hidden bar.
        save(player, new CompoundTag());
    }

    /**
     * 把阶段钳到 MIN_STAGE..MAX_STAGE，并把 Ticks 设为该阶段的起点；
     * 0 阶清零，其余阶段的穿戴计时直接满足显示延迟。
     */
    public static void setStage(Player player, int stage) {
        CompoundTag data = data(player);
        // Out-of-range input is clamped rather than rejected: 7 becomes 4 (Ticks 48000) and -2
        // becomes 0.
        int clamped = Math.max(MIN_STAGE, Math.min(MAX_STAGE, stage));
        if (clamped == 0) {
            data.putInt(KEY_TICKS, 0);
            data.putInt(KEY_WEAR, 0);
        } else {
            // Setting Ticks exactly to the threshold puts the player at the start of that stage,
            // with progress 0. Stage 3, for example, stores 36000.
            data.putInt(KEY_TICKS, THRESHOLDS[clamped - 1]);
            data.putInt(KEY_WEAR, GUI_DELAY_TICKS);
        }
        save(player, data);
    }

    /**
     * 累计亡灵 tick 数（阶段 + 进度由它推导）。
     */
    public static int ticks(Player player) {
        return data(player).getInt(KEY_TICKS);
    }

    /**
     * 穿戴 tick 数。
     */
    public static int wearTicks(Player player) {
        return data(player).getInt(KEY_WEAR);
    }

    /**
     * 由 tick 数算整数阶段 0..MAX_STAGE（阶段 = 已跨越的阈值个数）。
     */
    public static int stage(Player player) {
        return stageFor(ticks(player));
    }

    /**
     * 纯函数版（无 Player）：由 tick 数算阶段。
     */
    public static int stageFor(int ticks) {
        int stage = 0;
        for (int i = 0; i < THRESHOLDS.length; i++) {
            // No break is needed: because the thresholds ascend, the last one that passes is the
            // count reached. For example, 30000 passes 12000 and 24000 and gives stage 2; a zero
            // or negative value stays 0.
            if (ticks >= THRESHOLDS[i]) {
                stage = i + 1;
            }
        }
        return stage;
    }

    /**
     * 第 4 阶才有 identity。
     */
    public static boolean identity(Player player) {
        return stage(player) >= MAX_STAGE;
    }

    /**
     * 至少 2 阶才算已是亡灵。
     */
    public static boolean isUndeadStage(Player player) {
        return stage(player) >= 2;
    }

    /**
     * 进度条是否显示。
     */
    public static boolean barVisible(Player player) {
        return barVisible(ticks(player), wearTicks(player));
    }

    /**
     * 进度条可见：有累计 tick，且穿戴计时达到 GUI_DELAY_TICKS。
     */
    public static boolean barVisible(int ticks, int wearTicks) {
        return ticks > 0 && wearTicks >= GUI_DELAY_TICKS;
    }

    /**
     * 当前阶段内的进度 0..1000；4 阶恒为 1000。
     */
    public static int progress(Player player) {
        int ticks = ticks(player);
        int stage = stageFor(ticks);
        // Stage 4 has no upper threshold to divide by, so it is reported as full.
        if (stage >= MAX_STAGE) {
            return 1000;
        }
        int start = stage == 0 ? 0 : THRESHOLDS[stage - 1];
        int end = THRESHOLDS[stage];
        if (end <= start) {
            return 1000;
        }
        // Example: 30000 ticks is stage 2, between 24000 and 36000, so 6000 × 1000 / 12000 gives
        // 500. The clamp keeps the result within 0..1000.
        int value = (int) Math.round((ticks - start) * 1000.0 / (end - start));
        return Math.max(0, Math.min(1000, value));
    }

    /**
     * 头盔槽物品带亡灵附魔。
     */
    public static boolean wearsHelmet(Player player) {
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        // The empty check comes first, so an empty slot never reaches the enchantment lookup.
        return !helmet.isEmpty() && ModEnchantments.level(helmet, ModEnchantments.UNDEAD) > 0;
    }

    /**
     * 头盔槽戴着任意物品（非空）。
     */
    public static boolean hasAnyHelmet(Player player) {
        return !player.getItemBySlot(EquipmentSlot.HEAD).isEmpty();
    }

    /**
     * 阶段 ≥1 或佩戴亡灵头盔时效果生效。
     */
    private static boolean effectsActive(Player player, int stage) {
        // A stage-0 player wearing the undead helmet still gets the effects, at the stage-0
        // values.
        return stage >= 1 || wearsHelmet(player);
    }

    /**
     * 饥饿消耗倍率：4 阶为 0，未生效为 1，否则随阶段递减。
     */
    public static float hungerMultiplier(Player player) {
        // Stage 4 returns 0 before the helmet is checked, so at that stage the result does not
        // depend on what is worn.
        int s = Math.min(MAX_STAGE, stage(player));
        if (s >= MAX_STAGE) {
            return 0.0F; // identity：不消耗饥饿
        }
        if (!effectsActive(player, s)) {
            return 1.0F; // 未生效：原速消耗
        }
        // 基础 0.5×，每阶再减 25%
        return Math.max(0.0F, 0.5F * (1.0F - 0.25F * s));
    }

    /**
     * 饥饿上限：每阶减 4，最低 4；未生效为 20。
     */
    public static int foodCap(Player player) {
        int s = Math.min(MAX_STAGE, stage(player));
        if (!effectsActive(player, s)) {
            return 20;
        }
        // Examples: stage 0 with the helmet gives 20, stage 1 gives 16, stage 3 gives 8 and stage
        // 4 reaches the floor of 4.
        return Math.max(4, 20 - 4 * s);
    }

    /**
     * 生命加成：每阶 +4，佩戴亡灵头盔再 +4；未生效为 0。
     */
    public static float healthBonus(Player player) {
        int s = Math.min(MAX_STAGE, stage(player));
        if (!effectsActive(player, s)) {
            return 0.0F;
        }
        // Stage 4 plus the helmet gives 16 + 4 = 20. Stage 0 with the helmet gives only the
        // helmet's 4.
        float bonus = 4.0F * s;
        if (wearsHelmet(player)) {
            bonus += 4.0F;
        }
        return bonus;
    }

    /**
     * 阶段低于 2 时返回 true。
     */
    public static boolean canDecay(Player player) {
        return stage(player) < 2;
    }

    /**
     * 只允许附到头盔上。
     */
    public static boolean canEnchantHelmet(ItemStack stack) {
        // Uses a pattern-matching instanceof, so any item that is not an ArmorItem returns false.
        return stack.getItem() instanceof ArmorItem armor && armor.getType() == ArmorItem.Type.HELMET;
    }
}
