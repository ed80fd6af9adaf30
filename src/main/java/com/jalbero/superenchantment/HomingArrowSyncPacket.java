/*
 * Payload that carries one arrow's target id and rainbow flag to the client. It is encoded as two
 * var-ints and a boolean, in field order. Its handler defers to the main thread and writes both
 * values into HomingArrowClientTargets.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record HomingArrowSyncPacket(int arrowId, int targetId, boolean rainbow) implements CustomPacketPayload {

    public static final Type<HomingArrowSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "homing_arrow_sync"));

    /**
     * The order of fields in the codec is the order on the wire, so the encoder and decoder must
     * match.
     */
    public static final StreamCodec<FriendlyByteBuf, HomingArrowSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HomingArrowSyncPacket::arrowId,
            ByteBufCodecs.VAR_INT, HomingArrowSyncPacket::targetId,
            ByteBufCodecs.BOOL, HomingArrowSyncPacket::rainbow,
            HomingArrowSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HomingArrowSyncPacket msg, IPayloadContext context) {
        // A negative targetId clears the stored target, and a false rainbow value removes the
        // flag.
        context.enqueueWork(() -> {
            HomingArrowClientTargets.set(msg.arrowId(), msg.targetId());
            HomingArrowClientTargets.setRainbow(msg.arrowId(), msg.rainbow());
        });
    }
}
