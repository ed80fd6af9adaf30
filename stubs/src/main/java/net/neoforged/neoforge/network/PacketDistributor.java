// Stand-in for NeoForge's PacketDistributor: plain, the members the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import standin.Network;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) {
        Network.toServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Network.toClient(player, payload);
    }

    /** The players in the entity's level, other than the entity itself. */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        // Reaches every player in the level, with no tracking range, unlike NeoForge.
        for (Player player : entity.level().players()) {
            if (player != entity && player instanceof ServerPlayer serverPlayer) {
                Network.toClient(serverPlayer, payload);
            }
        }
    }
}
