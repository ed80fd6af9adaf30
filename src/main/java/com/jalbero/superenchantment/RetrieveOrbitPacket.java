/*
 * Carries the client's request to recall orbiting items as an empty payload registered under
 * retrieve_orbit. The unit codec sends no bytes. handle runs
 * OrbitEvents.handleClientRightClickEmpty for the sending server player on the main thread.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：空手右击召回轨道物品。 无字段；服务端自行检查附魔与冷却。 */
public record RetrieveOrbitPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RetrieveOrbitPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "retrieve_orbit"));

    public static final StreamCodec<FriendlyByteBuf, RetrieveOrbitPacket> STREAM_CODEC = StreamCodec.unit(new RetrieveOrbitPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RetrieveOrbitPacket msg, IPayloadContext context) {
        // enqueueWork defers the recall to the main game thread. A context whose player is not a
        // server player is ignored.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                OrbitEvents.handleClientRightClickEmpty(player);
            }
        });
    }
}
