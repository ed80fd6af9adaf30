package com.jalbero.superenchantment;

/**
 * 胸甲附魔「超级护甲」：穿戴者不会被击退。
 * 通过处理 LivingKnockBackEvent 取消击退实现。
 */
public final class SuperArmorEnchantment {
    private SuperArmorEnchantment() {}
}
