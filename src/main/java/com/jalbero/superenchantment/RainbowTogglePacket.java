/*
 * A client-to-server packet with no fields that asks to toggle block breaking for the rainbow
 * sword. The handler runs on the server's main thread and toggles only when the sender holds a
 * rainbow sword in the main hand.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：切换彩虹剑破块模式。 */
public record RainbowTogglePacket() implements CustomPacketPayload {
    public static final Type<RainbowTogglePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_toggle"));
    /**
     * A unit codec writes no bytes and decodes to the same empty instance.
     */
    public static final StreamCodec<FriendlyByteBuf, RainbowTogglePacket> STREAM_CODEC =
            StreamCodec.unit(new RainbowTogglePacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RainbowTogglePacket msg, IPayloadContext context) {
        // Queued to the main thread because the player's state and the breaking set are not
        // touched from the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && RainbowSwordData.isRainbowSword(player.getMainHandItem())) {
                RainbowSwordEvents.toggleBreakingBlocks(player);
            }
        });
    }
}
