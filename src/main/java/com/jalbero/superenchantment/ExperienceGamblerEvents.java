/*
 * Multiplies the experience dropped by a killed entity. The multiplier comes either from one
 * stored earlier through markSpiritKill or from a fresh random roll when the killing player's main
 * hand carries experience_gambler. A stored mark takes precedence over the roll.
 */
package com.jalbero.superenchantment;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

/**
 * 经验赌徒：主手武器带 experience_gambler 的玩家击杀，或剑灵剑气标记过的击杀，经验乘以随机倍率。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class ExperienceGamblerEvents {
    /** 剑灵剑气命中前标记的倍率，击杀结算经验时取出。 */
    private static final Map<LivingEntity, Float> SPIRIT_MARKS = new WeakHashMap<>();

    private ExperienceGamblerEvents() {
    }

    public static void markSpiritKill(LivingEntity victim, ServerPlayer player, float mult) {
        // Weak keys let marks on victims that never reach the drop event be reclaimed once the
        // entity is no longer referenced. A second mark on the same victim replaces the first.
        SPIRIT_MARKS.put(victim, mult);
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        // The mark is removed as it is read, so each mark applies to at most one drop.
        Float mult = SPIRIT_MARKS.remove(event.getEntity());
        Player player = event.getAttackingPlayer();
        if (mult == null && player != null
                && ModEnchantments.level(player.getMainHandItem(), ModEnchantments.EXPERIENCE_GAMBLER) > 0)
            // Same rule as the sword spirit's qi: uniform in [0.5, 3.0).
            mult = 0.5F + player.getRandom().nextFloat() * 2.5F;
        if (mult != null)
            event.setDroppedExperience(Math.round(event.getDroppedExperience() * mult));
    }
}
