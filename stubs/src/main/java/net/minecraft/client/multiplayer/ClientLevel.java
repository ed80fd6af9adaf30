// Stand-in for Minecraft's ClientLevel: plain, the members the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The client's view of one server level (one process): its entities are the server level's own objects, except
 * that the player the LocalPlayer shows appears as the LocalPlayer.
 */
public class ClientLevel extends Level {
    private static final AABB EVERYWHERE = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    public final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(true, source.dimension(), source.registryAccess());
        this.source = source;
    }

    private static Entity shown(Entity entity) {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && entity == local.source ? local : entity;
    }

    @Override
    public List<Player> players() {
        return source.players().stream().map(p -> (Player) shown(p)).toList();
    }

    public Iterable<Entity> entitiesForRendering() {
        return source.getEntities(null, EVERYWHERE, e -> true).stream().map(ClientLevel::shown).toList();
    }

    @Override
    public long getGameTime() {
        return source.getGameTime();
    }
}
