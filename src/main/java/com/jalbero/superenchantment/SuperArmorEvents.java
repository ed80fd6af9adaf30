/*
 * Cancels knockback on the server for a player in a death dash or for any living entity whose
 * chest slot carries super armor; client-side events are left alone.
 */
package com.jalbero.superenchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/** 超级护甲的击退免疫。 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class SuperArmorEvents {
    private SuperArmorEvents() {}

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        LivingEntity target = event.getEntity();
        if (target == null || target.level().isClientSide()) return;
        // 死亡冲刺中免受击退
        if (target instanceof Player playerHit && DeathDashEvents.isDashing(playerHit)) {
            event.setCanceled(true);
            return;
        }
        ItemStack chest = target.getItemBySlot(EquipmentSlot.CHEST);
        // Applies to every living entity with the enchanted chest item, mobs included, not only
        // players.
        if (ModEnchantments.level(chest, ModEnchantments.SUPER_ARMOR) > 0) {
            event.setCanceled(true);
        }
    }
}
