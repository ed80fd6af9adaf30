/*
 * Registers an operator-only /zombie set <stage> [player] command for setting a player's undead
 * stage. The argument parser rejects stages outside UndeadStatus.MIN_STAGE to MAX_STAGE. Without a
 * player argument the command targets whoever runs it. Both branches go through setStage, which
 * stores the stage, has UndeadEvents refresh the player, and reports back.
 */
package com.jalbero.superenchantment;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** 调试命令：随时设定某玩家的亡灵化魂阶段（默认对自己）。 */
@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class UndeadCommand {
    private UndeadCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("zombie")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("set").then(Commands.argument("stage", IntegerArgumentType.integer(UndeadStatus.MIN_STAGE, UndeadStatus.MAX_STAGE))
                        .executes(ctx -> {
                            // Throws a command error when the source is not a player, such as the
                            // console.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            return setStage(ctx.getSource(), p, IntegerArgumentType.getInteger(ctx, "stage"));
                        })
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> {
                                    ServerPlayer p = EntityArgument.getPlayer(ctx, "player");
                                    return setStage(ctx.getSource(), p, IntegerArgumentType.getInteger(ctx, "stage"));
                                })))));
    }

    private static int setStage(CommandSourceStack source, ServerPlayer player, int stage) {
        // The stage is stored before the refresh, so the refresh sees the new value.
        UndeadStatus.setStage(player, stage);
        UndeadEvents.refresh(player);
        // Any stage of 0 or below is reported as clearing the state; the true flag also broadcasts
        // the message to other operators.
        if (stage <= 0) {
            source.sendSuccess(() -> Component.literal("已清除 " + player.getName().getString() + " 的亡灵化状态"), true);
        } else {
            source.sendSuccess(() -> Component.literal("已将 " + player.getName().getString() + " 设为 亡灵化阶段 " + stage), true);
        }
        // Returns 1 as the command's success count.
        return 1;
    }
}
