// Stand-in for Minecraft's ServerLevel: plain, the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    /** Every sendParticles call, for a run to read. */
    public final List<Particles> particles = new ArrayList<>();

    /** player is null for the form that sends to everyone in the level. */
    public record Particles(ServerPlayer player, ParticleOptions options, boolean force, double x, double y, double z,
                            int count, double dx, double dy, double dz, double speed) {
    }

    /** The level joins the server's levels under its dimension. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, server.registryAccess());
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid) && !e.isRemoved()) {
                return e;
            }
        }
        return null;
    }

    /** Returns how many players it went to: all in the level. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(null, options, false, x, y, z, count, dx, dy, dz, speed));
        // Counts every player in the level here; Minecraft counts only those within 32 blocks.
        return players().size();
    }

    /** Returns whether the player is in this level. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean force, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(player, options, force, x, y, z, count, dx, dy, dz, speed));
        // No distance check here; Minecraft also returns false beyond 32 blocks, or 512 when
        // forced.
        return player.level() == this;
    }

    /**
     * One tick: each entity's tick() inside EntityTickEvent Pre/Post (and PlayerTickEvent Pre/Post
     * for players), removed entities dropped, block entity tickers run, then LevelTickEvent.Post.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || e.level() != this) {
                continue;
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
            if (e instanceof Player p) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
            }
            e.tick();
            if (e instanceof Player p) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            }
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        // Removed entities, and those gone to another level, leave this one.
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) {
                    ticker.tick(this, be.getBlockPos(), state, be);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
