/*
 * Empty client-to-server payload asking the server to start a death dash for the sender. The unit
 * codec writes no bytes and always yields the same instance, and handle passes the request to
 * DeathDashEvents.tryDash on the game thread.
 */
package com.jalbero.superenchantment;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：冲刺请求包（无字段）。
 *
 * <h2>设计</h2>
 * <ul>
 *   <li>不携带目标物品 / 槽位信息——服务端自行检查附魔/冷却。</li>
 *   <li>流式 codec {@link StreamCodec#unit}，没有任何数据负载。</li>
 * </ul>
 *
 * <h2>流程</h2>
 * 服务端收到后 enqueueWork 调用 {@link DeathDashEvents#tryDash}。
 */
public record DeathDashPacket() implements CustomPacketPayload {

    /**
     * Payload id with path death_dash under the mod namespace; the payload is matched by this id.
     */
    public static final CustomPacketPayload.Type<DeathDashPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath(SuperEnchantment.MODID, "death_dash")
            );

    /** 不携带额外数据，直接返回常量实例。 */
    public static final StreamCodec<FriendlyByteBuf, DeathDashPacket> STREAM_CODEC =
            StreamCodec.unit(new DeathDashPacket());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DeathDashPacket msg, IPayloadContext context) {
        // 切回服务端游戏线程再处理。
        context.enqueueWork(() -> {
            // Only a server player sender is acted on, and tryDash does all the enchantment,
            // cooldown and health checks itself.
            if (context.player() instanceof ServerPlayer player) {
                DeathDashEvents.tryDash(player);
            }
        });
    }
}
