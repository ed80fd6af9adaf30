/*
 * An empty payload that asks the server to summon a rainbow spirit. The unit codec writes no bytes
 * and always decodes to a single shared instance. The handler defers to the main thread with
 * enqueueWork and calls summon only when the sender is a ServerPlayer. All item and cooldown
 * checks happen in summon.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 虹灵召唤包：服务端 handler 调 {@link RainbowSpiritEvents#summon}。 */
public record RainbowSpiritPacket() implements CustomPacketPayload {
    public static final Type<RainbowSpiritPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_spirit_packet"));
    public static final StreamCodec<FriendlyByteBuf, RainbowSpiritPacket> STREAM_CODEC =
            StreamCodec.unit(new RainbowSpiritPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RainbowSpiritPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer sp) {
                RainbowSpiritEvents.summon(sp);
            }
        });
    }
}
