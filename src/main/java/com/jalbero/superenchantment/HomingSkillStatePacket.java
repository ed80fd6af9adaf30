/*
 * Server-to-client payload with the player's four bow mode flags (tracking, explosive, rapid and
 * no-carve) plus an announce flag, encoded as five booleans in field order. The handler passes
 * them to HomingSkillClientHandler.onState on the main thread. Announce is true after a toggle
 * request and false for the resync on login or respawn.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.HomingSkillClientHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record HomingSkillStatePacket(boolean tracking, boolean explosive, boolean rapid, boolean noCarve,
                                     boolean announce) implements CustomPacketPayload {

    public static final Type<HomingSkillStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "superenchantment", "homing_skill_state"));

    /**
     * Each boolean takes one byte in the buffer, and the order here must match on both sides or
     * the flags get mixed up.
     */
    public static final StreamCodec<FriendlyByteBuf, HomingSkillStatePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, HomingSkillStatePacket::tracking,
            ByteBufCodecs.BOOL, HomingSkillStatePacket::explosive,
            ByteBufCodecs.BOOL, HomingSkillStatePacket::rapid,
            ByteBufCodecs.BOOL, HomingSkillStatePacket::noCarve,
            ByteBufCodecs.BOOL, HomingSkillStatePacket::announce,
            HomingSkillStatePacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(HomingSkillStatePacket msg, IPayloadContext context) {
        context.enqueueWork(() -> HomingSkillClientHandler.onState(
                msg.tracking(), msg.explosive(), msg.rapid(), msg.noCarve(), msg.announce()));
    }
}
