// Stand-in for Minecraft's ServerPlayer: plain, the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Moves the player there; into another level it joins that one (the old one drops it) and PlayerChangedDimensionEvent is posted. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
        ServerLevel from = serverLevel();
        if (level != from && level.addFreshEntity(this)) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension()));
        }
    }
}
