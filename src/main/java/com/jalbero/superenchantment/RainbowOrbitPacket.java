/*
 * Sends an empty client-to-server payload asking the server to switch the player's rainbow sword
 * orbit on or off. It carries no data, so its codec is a unit codec. The handler defers its work
 * to the server's main thread through enqueueWork.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: toggle the rainbow-sword orbit bind. */
public record RainbowOrbitPacket() implements CustomPacketPayload {

    /**
     * The payload id is superenchantment:rainbow_orbit.
     */
    public static final Type<RainbowOrbitPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_orbit"));
    /**
     * Writes zero bytes, and decoding always yields this same single instance.
     */
    public static final StreamCodec<FriendlyByteBuf, RainbowOrbitPacket> STREAM_CODEC =
            StreamCodec.unit(new RainbowOrbitPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RainbowOrbitPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // A running orbit can be switched off whatever is held; only starting one needs the
            // rainbow sword in hand.
            if (context.player() instanceof ServerPlayer player
                    && (RainbowSwordData.isRainbowSword(player.getMainHandItem())
                    || RainbowOrbitEvents.isOrbiting(player))) {
                // toggle() checks the held item again before starting, so a bind can only begin
                // with a rainbow sword in hand.
                RainbowOrbitEvents.toggle(player);
            }
        });
    }
}
