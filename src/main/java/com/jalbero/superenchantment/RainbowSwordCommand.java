/*
 * Registers the /rainbow command tree when commands are registered, for sources with permission
 * level 2. value is a Brigadier double bounded to RainbowSwordData.MIN..MAX, so out-of-range
 * numbers fail at parse time. It then sets the player's value, clears grace and echoes the stored
 * value. stats formats RainbowQiEvents.statsFor for the player's current value.
 */
package com.jalbero.superenchantment;

import com.mojang.brigadier.arguments.DoubleArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /rainbow 作弊指令（需权限等级 2）。
 *   /rainbow value <1~100>  —— 把自己的虹值设为指定值，并清除宽限。
 *   /rainbow stats          —— 查看当前虹值与对应宽/判定厚/视觉厚/射程/速度/伤害。
 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowSwordCommand {

    private RainbowSwordCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("rainbow")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("value")
                        .then(Commands.argument("amount", DoubleArgumentType.doubleArg(
                                        RainbowSwordData.MIN, RainbowSwordData.MAX))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // Already inside [1, 100] because of the argument bounds, so
                                    // no extra clamp is needed here.
                                    double v = DoubleArgumentType.getDouble(ctx, "amount");
                                    // bless marks the player blessed and stores a starting
                                    // value if none is kept yet, before the value is set.
                                    RainbowValue.bless(player);
                                    RainbowValue.set(player, (float) v);
                                    // 直接设值：清宽限。
                                    RainbowValue.setGrace(player, 0L);
                                    // Reads the value back instead of echoing the argument, so the
                                    // message shows exactly what was stored.
                                    float now = RainbowValue.get(player);
                                    ctx.getSource().sendSuccess(() -> Component.literal(
                                            String.format("虹值已设为 %.1f", now)), false);
                                    return 1;
                                }))
                )
                .then(Commands.literal("stats")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            // bless runs before reading, as in value, so a player with no stored
                            // value still gets a starting value.
                            RainbowValue.bless(player);
                            float v = RainbowValue.get(player);
                            double[] s = RainbowQiEvents.statsFor(v);
                            // Arguments are taken out of array order: s[5], the visual thickness,
                            // is printed right after s[1], the hit thickness, and before range,
                            // speed and damage.
                            String msg = String.format(
                                    "虹值 %.1f → 宽 %.1f 格 / 判定厚 %.1f（视觉厚 %.1f）/ 射程 %.1f 格 / 速度 %.2f 格每tick / 伤害 %.1f",
                                    v, s[0], s[1], s[5], s[2], s[3], s[4]);
                            ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
                            return 1;
                        })));
    }
}
