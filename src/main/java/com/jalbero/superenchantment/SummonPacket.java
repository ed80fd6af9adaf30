/*
 * Empty client-to-server payload registered under the mod namespace with path "summon". Its unit
 * codec writes nothing and decodes to one shared instance, and the handler turns each arrival into
 * a summon attempt for the sending player.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：召唤末影龙（X 键）。 无字段；服务端自行检查附魔与冷却。 */
public record SummonPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SummonPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "summon"));

    public static final StreamCodec<FriendlyByteBuf, SummonPacket> STREAM_CODEC = StreamCodec.unit(new SummonPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SummonPacket msg, IPayloadContext context) {
        // Work is queued so the summon runs on the main server thread rather than on the network
        // thread that received the packet.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                SummonEvents.trySummon(player);
            }
        });
    }
}
