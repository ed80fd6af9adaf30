/*
 * Fieldless client-to-server payload registered under the mod namespace with path "toggle_orbit".
 * No bytes cross the wire, and the handler forwards the key press to the orbit logic for the
 * sending player.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：切换轨道物品（R 键）。 无字段；服务端自行检查附魔与冷却。 */
public record ToggleOrbitPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ToggleOrbitPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "toggle_orbit"));

    public static final StreamCodec<FriendlyByteBuf, ToggleOrbitPacket> STREAM_CODEC = StreamCodec.unit(new ToggleOrbitPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ToggleOrbitPacket msg, IPayloadContext context) {
        // Deferred to the main server thread; if the context's player is not a server player, the
        // packet does nothing.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                OrbitEvents.onToggleKey(player);
            }
        });
    }
}
