// Stand-in for Minecraft's MobEffect: plain, the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    /** Whether applyEffectTick runs this tick; a plain effect never ticks. */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** One tick of the effect; false removes it. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }
}
