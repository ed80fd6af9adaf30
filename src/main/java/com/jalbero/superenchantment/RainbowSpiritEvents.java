/*
 * Summons a rainbow spirit on the server after checking the held item and the spirit cooldown kept
 * by RainbowSwordEvents. The owner is set before the entity is added, so the spirit's first AI
 * step can already find its owner. The cooldown is marked only after a successful spawn. A failed
 * cooldown check shows an action-bar message and spawns nothing.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/** 虹灵生成 — 服务端校验手持物与冷却后生成虹灵。 */
public final class RainbowSpiritEvents {

    private RainbowSpiritEvents() {}

    /** 服务端：CD 判定 + 生成虹灵。 */
    public static void summon(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) return;
        ItemStack main = player.getMainHandItem();
        // 服务端再校验一次（防包乱传）：必须是虹气剑或虹光弓。
        if (!RainbowSwordData.isRainbowSword(main) && !main.is(ModItems.RAINBOW_BOW.get())) return;

        long now = level.getGameTime();
        if (!RainbowSwordEvents.spiritReady(player, now)) {
            player.displayClientMessage(Component.translatable("message.superenchantment.spirit_cooldown"), true);
            return;
        }

        RainbowSpiritEntity spirit = new RainbowSpiritEntity(ModEntities.RAINBOW_SPIRIT.get(), level);
        spirit.setOwner(player);
        // Spawns 1.2 blocks above the player's feet, near the hover height so the first move is
        // short.
        spirit.setPos(player.getX(), player.getY() + 1.2, player.getZ());
        level.addFreshEntity(spirit);
        // Marked only on the success path; the cooldown and item early returns leave it unchanged.
        RainbowSwordEvents.markSpirit(player, now); // 记录冷却起点
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8f, 1.7f);
        player.displayClientMessage(Component.translatable("message.superenchantment.spirit_on"), true);
    }
}
