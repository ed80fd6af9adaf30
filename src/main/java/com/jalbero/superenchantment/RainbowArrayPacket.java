/*
 * Defines an empty client-to-server message that asks to toggle the player's rainbow circle. The
 * handler runs on the main thread through enqueueWork and acts only when the sender is a server
 * player holding a rainbow sword in the main hand.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** C2S：主手持彩虹之剑时召唤 / 收回幻影剑阵。 */
public record RainbowArrayPacket() implements CustomPacketPayload {
    public static final Type<RainbowArrayPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_array"));
    /**
     * The unit codec writes no bytes and always decodes to this one instance.
     */
    public static final StreamCodec<FriendlyByteBuf, RainbowArrayPacket> STREAM_CODEC =
            StreamCodec.unit(new RainbowArrayPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RainbowArrayPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player
                    && RainbowSwordData.isRainbowSword(player.getMainHandItem())) {
                RainbowArrayEvents.summon(player);
            }
        });
    }
}
