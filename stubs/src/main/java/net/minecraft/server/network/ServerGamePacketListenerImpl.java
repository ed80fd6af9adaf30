// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; payloads reach the client in-process.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Network;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Everything sent to this player, payloads and packets, in order. */
    public final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(CustomPacketPayload payload) {
        sent.add(payload);
        Network.toClient(player, payload);
    }

    /**
     * Only recorded here; Minecraft's sends it to the client.
     */
    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
