/*
 * Network payload carrying a shake intensity and a duration in ticks; its codec serializes the two
 * fields, and handle queues ScreenShake.trigger with them on the game thread.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.ScreenShake;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScreenShakePacket(float intensity, int ticks) implements CustomPacketPayload {
    /**
     * The superenchantment:screen_shake id identifies this payload type.
     */
    public static final Type<ScreenShakePacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("superenchantment", "screen_shake")
    );

    /**
     * Field order here is the wire order, a 4-byte float then the tick count as a VarInt, and the
     * constructor receives them in that order.
     */
    public static final StreamCodec<FriendlyByteBuf, ScreenShakePacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.FLOAT, ScreenShakePacket::intensity,
        ByteBufCodecs.VAR_INT, ScreenShakePacket::ticks,
        ScreenShakePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ScreenShakePacket msg, IPayloadContext context) {
        // enqueueWork moves the trigger off the network thread.
        context.enqueueWork(() -> ScreenShake.trigger(msg.intensity(), msg.ticks()));
    }
}
