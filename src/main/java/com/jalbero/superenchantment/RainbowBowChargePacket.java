/*
 * Server-to-client payload carrying an entity id and a charge value for the rainbow bow animation.
 * The codec writes the id as a var-int and then the float, and handle passes both to
 * RainbowBowChargeClient on the main thread.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.RainbowBowChargeClient;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 彩虹弓蓄力同步包（服务端→客户端）：携带玩家实体 id 与蓄力值。
 */
public record RainbowBowChargePacket(int playerId, float value) implements CustomPacketPayload {
    public static final Type<RainbowBowChargePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("superenchantment", "rainbow_bow_charge"));
    /**
     * Field order in composite sets the wire order, id first and then value, and both sides must
     * agree on it.
     */
    public static final StreamCodec<FriendlyByteBuf, RainbowBowChargePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RainbowBowChargePacket::playerId,
            ByteBufCodecs.FLOAT, RainbowBowChargePacket::value,
            RainbowBowChargePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RainbowBowChargePacket msg, IPayloadContext context) {
        // 动画数据只在客户端使用
        context.enqueueWork(() -> RainbowBowChargeClient.set(msg.playerId(), msg.value()));
    }
}
