/*
 * A server-to-client packet carrying a player's rainbow value and blessed flag. The handler stores
 * both in the client HUD state on the client's main thread.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.RainbowHudState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端 → 客户端：同步彩虹值到 HUD。 */
public record RainbowValuePacket(float value, boolean blessed) implements CustomPacketPayload {
    public static final Type<RainbowValuePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_value"));
    /**
     * The float is written before the boolean and read back in the same order into the
     * constructor.
     */
    public static final StreamCodec<FriendlyByteBuf, RainbowValuePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, RainbowValuePacket::value,
            ByteBufCodecs.BOOL, RainbowValuePacket::blessed,
            RainbowValuePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RainbowValuePacket msg, IPayloadContext context) {
        // Queued so the HUD state is changed on the main thread rather than the network thread.
        context.enqueueWork(() -> RainbowHudState.set(msg.value(), msg.blessed()));
    }
}
