/*
 * Reads and writes the rainbow value and the grace-end timestamp in an item stack's CUSTOM_DATA
 * compound. tagOf always hands back a copy, so each write edits that copy and replaces the whole
 * component with it. Writes are skipped when the stored value already matches, which keeps the
 * component unchanged. withoutRainbowData strips both keys from a copy and keeps any other custom
 * data.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * 物品上"虹值"数据的访问。
 *
 * 虹值与宽限时间戳存在物品 DataComponents.CUSTOM_DATA 根标签的 RainbowValue / RainbowGrace 里。
 * 虹值范围为 [{@link #MIN}, {@link #MAX}]。
 */
public final class RainbowSwordData {

    /** 虹值下限，未设置时的默认值。 */
    public static final float MIN = 1f;
    /** 虹值满值。 */
    public static final float MAX = 100f;
    public static final int CHARGE_DELAY_TICKS = 20;
    public static final float CHARGE_PER_SECOND = 25f;
    public static final int CHARGE_GRACE_TICKS = 60;
    /** 每秒衰减量（高档）。当前虹值 > DECAY_THRESHOLD 时用。 */
    public static final float DECAY_PER_SECOND_HIGH = 9f;
    /** 每秒衰减量（低档）。当前虹值 <= DECAY_THRESHOLD 时用。 */
    public static final float DECAY_PER_SECOND_LOW = 2f;
    /** 衰减档分界线。 */
    public static final float DECAY_THRESHOLD  = 30f;

    public static final String TAG_VALUE = "RainbowValue";
    /**
     * graceUntil, setGrace and withoutRainbowData use the literal "RainbowGrace" rather than this
     * constant.
     */
    public static final String TAG_GRACE = "RainbowGrace";

    private RainbowSwordData() {}

    /** 是否虹气剑。 */
    public static boolean isRainbowSword(ItemStack stack) {
        // False for null, for empty stacks and for any item that is not a RainbowSwordItem.
        return stack != null && !stack.isEmpty() && (stack.getItem() instanceof RainbowSwordItem);
    }

    /** 当前虹值；未设置则返回下限。 */
    public static float get(ItemStack stack) {
        CompoundTag tag = tagOf(stack);
        // An absent key reads as MIN, 1.
        return tag.contains(TAG_VALUE) ? tag.getFloat(TAG_VALUE) : MIN;
    }

    /** 设置虹值（夹到 [MIN, MAX]；值未变化时不写入）。 */
    public static void set(ItemStack stack, float value) {
        float clamped = Mth.clamp(value, MIN, MAX);
        CompoundTag old = tagOf(stack);
        // Setting 150 clamps to 100 and writes nothing if 100 is already stored, within 1e-4. If
        // the key is absent, it is written even when the value equals MIN.
        if (old.contains(TAG_VALUE) && Math.abs(old.getFloat(TAG_VALUE) - clamped) < 1.0e-4f) return;
        CompoundTag tag = old.copy();
        tag.putFloat(TAG_VALUE, clamped);
        // Other keys in the copied tag are kept; only the value key is added or replaced.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** 宽限截止的 tick 时间戳，存在物品上。未设置返回 0。 */
    public static long graceUntil(ItemStack stack) {
        CompoundTag tag = tagOf(stack);
        return tag.contains("RainbowGrace") ? tag.getLong("RainbowGrace") : 0L;
    }
    public static void setGrace(ItemStack stack, long until) {
        CompoundTag old = tagOf(stack);
        // Exact comparison, since longs have no rounding error.
        if (old.contains("RainbowGrace") && old.getLong("RainbowGrace") == until) return;
        CompoundTag tag = old.copy();
        tag.putLong("RainbowGrace", until);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** 按当前虹值段取对应的每秒衰减量。 */
    public static float decayPerSecond(float current) {
        // The boundary is exclusive: 30 decays at 2 per second, 30.1 at 9.
        return current > DECAY_THRESHOLD ? DECAY_PER_SECOND_HIGH : DECAY_PER_SECOND_LOW;
    }

    /** 返回剔除 RainbowValue 与 RainbowGrace 的副本，其余 custom data 原样保留。 */
    public static ItemStack withoutRainbowData(ItemStack stack) {
        // An empty stack comes back as the same instance, not a copy.
        if (stack.isEmpty()) return stack;
        ItemStack copy = stack.copy();
        CustomData existing = copy.get(DataComponents.CUSTOM_DATA);
        if (existing == null) return copy;
        CompoundTag tag = existing.copyTag();
        tag.remove(TAG_VALUE);
        tag.remove("RainbowGrace");
        // When no other keys remain, the component is removed entirely, so no empty custom data is
        // left on the copy.
        if (tag.isEmpty()) copy.remove(DataComponents.CUSTOM_DATA);
        else copy.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return copy;
    }

    private static CompoundTag tagOf(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // A fresh empty compound when no custom data exists. Otherwise it is a copy, so callers
        // may change it without affecting the stack.
        return cd == null ? new CompoundTag() : cd.copyTag();
    }
}
