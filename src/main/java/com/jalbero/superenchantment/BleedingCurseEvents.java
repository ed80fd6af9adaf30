/*
 * Applies the bleeding curse on the server. After each player tick that falls on a multiple of the
 * curse interval, it checks the four armor slots and deals magic damage once if any worn piece
 * carries the curse.
 */
package com.jalbero.superenchantment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 出血诅咒：穿着带出血诅咒的盔甲时，每 INTERVAL_TICKS tick 受到 DAMAGE_PER_INTERVAL 点伤害。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class BleedingCurseEvents {
    private BleedingCurseEvents() {
    }

    /** One bleed per interval, however many worn pieces carry the curse. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client players and off-interval ticks return early. If INTERVAL_TICKS were 20, only
        // tickCount 0, 20, 40 and so on would reach the slot scan.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.tickCount % BleedingCurseEnchantment.INTERVAL_TICKS != 0)
            return;
        // Only armor slots are scanned, so a cursed item held in either hand never bleeds.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (ModEnchantments.level(player.getItemBySlot(slot), ModEnchantments.BLEEDING_CURSE) > 0) {
                player.hurt(player.damageSources().magic(), BleedingCurseEnchantment.DAMAGE_PER_INTERVAL);
                return;
            }
        }
    }
}
