/*
 * Fieldless client-to-server payload keyed by the mod namespace with path "sword_array". The unit
 * codec sends no bytes, and on receipt the handler asks the sword array logic to flip its state
 * for the sender.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：开关剑阵（X 键）。 无字段；服务端自行检查附魔与冷却。 */
public record SwordArrayPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SwordArrayPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "sword_array"));

    public static final StreamCodec<FriendlyByteBuf, SwordArrayPacket> STREAM_CODEC = StreamCodec.unit(new SwordArrayPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SwordArrayPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Runs only when the context's player is a server player, and the queued task executes
            // on the main thread, so toggling may touch world state.
            if (context.player() instanceof ServerPlayer player) {
                SwordArrayEvents.toggle(player);
            }
        });
    }
}
