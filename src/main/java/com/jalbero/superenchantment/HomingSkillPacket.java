/*
 * Payload a client sends to ask for a bow mode toggle; it carries one var-int mode number. The
 * server handler passes the number to BowModes.toggle on the main thread. Unless the result is
 * RESULT_NOT_USABLE, it replies with the full mode set through sendState, which the login and
 * respawn handlers also call, without announcement.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record HomingSkillPacket(int mode) implements CustomPacketPayload {

    public static final Type<HomingSkillPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "toggle_homing_skill"));

    public static final StreamCodec<FriendlyByteBuf, HomingSkillPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HomingSkillPacket::mode,
            HomingSkillPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HomingSkillPacket msg, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The packet does nothing when the context player is not a server player, so it has no
            // effect if it arrives on the client side.
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            int result = BowModes.toggle(player, msg.mode());
            // RESULT_NOT_USABLE means nothing is sent back to the client, not even the state packet.
            if (result == BowModes.RESULT_NOT_USABLE) {
                return;
            }
            sendState(player, true);
        });
    }

    /** Sends the player his full set of mode flags; announce=false only brings the client in step. */
    public static void sendState(ServerPlayer player, boolean announce) {
        // All four flags are read from BowModes at send time, so the client gets a whole snapshot
        // rather than only the mode that was toggled.
        ModNetwork.sendToPlayer(player, new HomingSkillStatePacket(
                BowModes.isTracking(player),
                BowModes.isExplosive(player),
                BowModes.isRapid(player),
                BowModes.isNoCarve(player),
                announce));
    }
}
