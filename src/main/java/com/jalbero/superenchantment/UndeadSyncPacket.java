/*
 * Network payload that carries the server's computed undead state to the client HUD: stage,
 * in-stage progress, bar visibility and food cap. The record's fields are serialized by a
 * composite codec, and on arrival handle passes them to UndeadHud on the client's main thread.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.UndeadHud;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端→客户端：同步亡灵状态到 HUD。
 *
 * @param stage     0..MAX_STAGE
 * @param progress  0..1000
 * @param visible   是否显示进度条
 * @param foodCap   饥饿上限
 */

public record UndeadSyncPacket(int stage, int progress, boolean visible, int foodCap)
        implements CustomPacketPayload {

    public static final Type<UndeadSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("superenchantment", "undead_sync"));

    /**
     * The codec's field order defines the wire format, so it must match the constructor's
     * parameter order. Stage, progress and foodCap are written as var-ints.
     */
    public static final StreamCodec<FriendlyByteBuf, UndeadSyncPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, UndeadSyncPacket::stage,
            ByteBufCodecs.VAR_INT, UndeadSyncPacket::progress,
            ByteBufCodecs.BOOL, UndeadSyncPacket::visible,
            ByteBufCodecs.VAR_INT, UndeadSyncPacket::foodCap,
            UndeadSyncPacket::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UndeadSyncPacket msg, IPayloadContext context) {
        // enqueueWork moves the HUD update off the network thread and onto the client main thread.
        context.enqueueWork(() -> {
            UndeadHud.accept(msg.stage(), msg.progress(), msg.visible(), msg.foodCap());
        });
    }
}
