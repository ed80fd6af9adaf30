/*
 * Right-clicking with this item in the main hand transforms the off-hand stack, with all changes
 * made on the server. A single nether star becomes a rainbow star at no cost. Any other target
 * must be damageable, unenchanted and not already rainbow gear, the rainbow_bridge enchantment
 * must be registered, and the player needs 50 levels. Swords become a rainbow sword, bows an
 * enchanted rainbow bow, and anything else an enchanted copy, at the cost of one bridge and 50
 * levels. A player short of levels starts RainbowBridgeCurse instead.
 */
package com.jalbero.superenchantment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * 彩虹桥（右键把副手物品变为彩虹产物：剑→彩虹剑，弓→彩虹弓，其他可损坏物品添加 rainbow_bridge I；
 * 下界之星→彩虹之星）。
 *
 * 条件：经验等级 >= 50 才能成功；
 * 否则施加诅咒：粉紫彩虹气场 5 秒后爆炸死亡（见 RainbowBridgeCurse）。
 */
public class RainbowBridgeItem extends Item {
    public static final String TAG_BRIDGED = "SuperEnchantmentBridged";

    /** 施加彩虹桥附魔所需经验等级。 */
    public static final int REQUIRED_LEVEL = 50;

    /** 彩虹产物的最大耐久。 */
    public static final int RAINBOW_DURABILITY = 9999;

    public RainbowBridgeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bridge = player.getItemInHand(hand);
        // Only the main hand acts, and off-hand use passes, because the off hand holds the target.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(bridge);
        }

        ItemStack target = player.getOffhandItem();
        // An empty off hand fails on both sides, but only the server shows the hint.
        if (target.isEmpty()) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.no_target").withStyle(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.fail(bridge);
        }

        // The client skips every check and falls through to swing and success; only the server
        // changes stacks.
        if (!level.isClientSide) {
            // 下界之星 + 彩虹桥 → 彩虹之星
            if (target.is(Items.NETHER_STAR)) {
                // Only a count of exactly 1 converts, because the whole off-hand stack is replaced
                // by a single star.
                if (target.getCount() != 1) {
                    player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.star_one").withStyle(ChatFormatting.GRAY), true);
                    return InteractionResultHolder.fail(bridge);
                }

                // 副手的下界之星替换为彩虹之星，彩虹桥不消耗
                player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.RAINBOW_STAR.get()));

                if (level instanceof ServerLevel serverLevel) {
                    // 粉白色光点
                    serverLevel.sendParticles(RainbowGlowParticleOptions.shortLived(0xFFD9FF, 0.30F, 30), player.getX(), player.getY() + 1.0, player.getZ(), 24, 0.35, 0.35, 0.35, 0.02);
                    serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9F, 1.6F);
                }

                player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.star_success").withStyle(ChatFormatting.LIGHT_PURPLE), true);

                player.swing(hand, true);
                return InteractionResultHolder.success(bridge);
            }

            // The checks run in this order with the level check last, so an unsuitable target
            // never triggers the curse.
            if (!target.isDamageableItem()) {
                player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.not_equipment").withStyle(ChatFormatting.GRAY), true);
                return InteractionResultHolder.fail(bridge);
            }

            // 已有附魔的物品不可使用
            if (!ItemStackCompat.getCraftingEnchantments(target).isEmpty()) {
                player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.already_enchanted").withStyle(ChatFormatting.GRAY), true);
                return InteractionResultHolder.fail(bridge);
            }

            // 已是彩虹装备：不再重复附魔
            if (RainbowBridgeEvents.isRainbowGear(target)) {
                player.displayClientMessage(Component.translatable("item.superenchantment.rainbow_bridge.already_rainbow").withStyle(ChatFormatting.GRAY), true);
                return InteractionResultHolder.fail(bridge);
            }

            Holder<Enchantment> holder = ModEnchantments.holder(level.registryAccess(), ModEnchantments.RAINBOW_BRIDGE);
            // A null holder means the enchantment is not in the registry, so the call fails
            // without spending anything.
            if (holder == null) {
                SuperEnchantment.LOGGER.warn("[虹桥] 找不到 rainbow_bridge 附魔定义（数据包没加载？）");
                return InteractionResultHolder.fail(bridge);
            }

            // 经验要求：不足则诅咒（粉紫彩虹气场 5 秒后爆炸死亡）
            if (player.experienceLevel < REQUIRED_LEVEL) {
                if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                    RainbowBridgeCurse.start(serverLevel, serverPlayer);
                }
                return InteractionResultHolder.fail(bridge);
            }

            boolean targetIsSword = target.getItem() instanceof SwordItem;
            // An item that is both a sword and a bow takes the sword branch.
            boolean targetIsBow = (!targetIsSword && target.getItem() instanceof BowItem);

            ItemStack resultCopy;
            if (targetIsSword) {
                // Sword and bow results are new stacks, so nothing from the target carries over.
                // The last branch copies the target and keeps its data.
                resultCopy = new ItemStack(ModItems.RAINBOW_SWORD.get());
                // The fresh sword gets RainbowSwordData 1.0, and unlike the bow branch it gets no
                // enchantment or durability write here.
                RainbowSwordData.set(resultCopy, 1.0F);
            } else if (targetIsBow) {
                resultCopy = new ItemStack(ModItems.RAINBOW_BOW.get());
                resultCopy.enchant(holder, 1);
                RainbowBridgeEvents.applyRainbowDurability(resultCopy);
            } else {
                resultCopy = target.copy();
                resultCopy.enchant(holder, 1);
                RainbowBridgeEvents.applyRainbowDurability(resultCopy);
            }

            // The off hand now holds the result, and the original target stack is dropped from it.
            player.setItemInHand(InteractionHand.OFF_HAND, resultCopy);
            bridge.shrink(1);
            // Writes the shrunk bridge stack back into the main hand.
            player.setItemInHand(hand, bridge);

            // 消耗经验等级 + 音效提示
            player.giveExperienceLevels(-REQUIRED_LEVEL);
            if (level instanceof ServerLevel serverLevel) {
                // 使用魔咒时：附魔台使用声
                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.2F);
                // 成功变新彩虹装备：紫水晶声
                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8F, 1.6F);
            }
            // The message key follows the branch taken (sword, bow or generic), with the result's
            // name as its argument.
            player.displayClientMessage(
                    Component.translatable(
                            targetIsSword
                                    ? "item.superenchantment.rainbow_bridge.sword_success"
                                    : (targetIsBow
                                    ? "item.superenchantment.rainbow_bridge.bow_success"
                                    : "item.superenchantment.rainbow_bridge.success"),
                            resultCopy.getHoverName()
                    ).withStyle(ChatFormatting.LIGHT_PURPLE),
                    true
            );
        }

        // Reached on the client for any non-empty off hand, but on the server only after a full
        // conversion.
        player.swing(hand, true);
        return InteractionResultHolder.success(bridge);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("item.superenchantment.rainbow_bridge.desc").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.superenchantment.rainbow_bridge.usage").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
