/*
 * Accessor interface for per-arrow homing target, pierce retargeting, rainbow trail, pierce and
 * rainbow arrow level. The prefixed names keep these members from clashing with the arrow's own
 * methods.
 */
package com.jalbero.superenchantment;

/**
 * 箭矢上的追踪 / 彩虹状态访问接口，由 {@code mixin.AbstractArrowMixin} 实现到 AbstractArrow 上。
 */
public interface HomingArrowAccess {
    /**
     * The homing target is stored as an entity id, not an entity reference.
     */
    void superenchantment$setHomingTarget(int entityId);

    int superenchantment$getHomingTarget();

    void superenchantment$setRetargetOnPierce(boolean value);

    boolean superenchantment$isRetargetOnPierce();

    void superenchantment$setRainbowTrail(boolean value);

    boolean superenchantment$isRainbowTrail();

    void superenchantment$setPierce(int level);

    void superenchantment$setRainbowArrowLevel(int level);

    int superenchantment$getRainbowArrowLevel();
}
