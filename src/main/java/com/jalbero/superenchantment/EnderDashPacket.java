/*
 * Carries the client's ender dash request to the server as an empty payload registered under the
 * ender_dash id. Decoding always yields the shared unit instance. handle schedules
 * EnderDashEvents.dash for the sending server player, and dash refuses when the chestplate lacks
 * the enchantment or the book is on cooldown.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：末影冲刺（V 键，与爆发冲刺同键）。 无字段；服务端自行检查附魔与冷却。 */
public record EnderDashPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<EnderDashPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "ender_dash"));

    public static final StreamCodec<FriendlyByteBuf, EnderDashPacket> STREAM_CODEC = StreamCodec.unit(new EnderDashPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EnderDashPacket msg, IPayloadContext context) {
        // enqueueWork moves the dash onto the main game thread. A context whose player is not a
        // server player is ignored.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The boolean result is ignored, so a refused dash sends nothing back to the
                // client.
                EnderDashEvents.dash(player);
            }
        });
    }
}
