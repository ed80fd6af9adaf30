// Stand-in for Minecraft's Level: plain, the members the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Blocks in a map (air where none is set), block entities by position, entities in a list. */
public abstract class Level implements WorldGenLevel {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    // Host-set state.
    public long gameTime;
    public long dayTime;
    public Difficulty difficulty = Difficulty.NORMAL;
    public Holder<Biome> biome = Holder.direct(new Biome());
    public int minBuildHeight = -64;
    public int maxBuildHeight = 320;
    // What the level was asked to play or show, for a run to read.
    public final List<Sound> sounds = new ArrayList<>();
    public final List<LevelEventCall> levelEvents = new ArrayList<>();

    public record Sound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record LevelEventCall(Player player, int type, BlockPos pos, int data) {
    }

    public enum ExplosionInteraction {
        NONE, TNT
    }

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Only a server level has a server. */
    public MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Day: the first 13000 ticks of each 24000-tick day. */
    public boolean isDay() {
        // Uses the time of day alone; Minecraft derives it from how dark the sky is, so rain,
        // thunder and fixed-time dimensions also count there.
        return Math.floorMod(dayTime, 24000L) < 13000L;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Only the level-wide difficulty; Minecraft also weighs the day time, the chunk's
        // inhabited time and the moon phase.
        return new DifficultyInstance(difficulty);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome for every position, whatever the coordinates.
        return biome;
    }

    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    public int getMaxBuildHeight() {
        return maxBuildHeight;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        // Accepts an x or z of exactly 30,000,000, which Minecraft's exclusive upper bound
        // rejects.
        return pos.getY() >= minBuildHeight && pos.getY() < maxBuildHeight
                && Math.abs(pos.getX()) <= 30_000_000 && Math.abs(pos.getZ()) <= 30_000_000;
    }

    /** Every chunk is loaded in the stand-in. */
    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Stores the state; a new block that is an EntityBlock gets its block entity. False if nothing changed. */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour or shape updates and no client sync happen, unlike
        // Minecraft, and positions outside the build height are stored too.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air, unlike Minecraft, which leaves the block's fluid behind (water for a
        // waterlogged block).
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Break effect (level event 2001), the block's item dropped if asked, then air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        levelEvent(2001, pos, Block.getId(state));
        // Drops one of the block's own item, unlike Minecraft, which rolls the block's loot table.
        Item item = state.getBlock().asItem();
        if (dropBlock && item != Items.AIR) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** No non-air block above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Any stored block above counts as cover, glass included, unlike Minecraft, which goes by
        // sky light and so lets glass through.
        for (BlockPos p : blocks.keySet()) {
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) {
                return false;
            }
        }
        return true;
    }

    /** No block with a collision shape overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = Mth.floor(box.minX); x < box.maxX; x++) {
            for (int y = Mth.floor(box.minY); y < box.maxY; y++) {
                for (int z = Mth.floor(box.minZ); z < box.maxZ; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // A cell blocks as soon as its shape is non-empty, even where the shape misses
                    // the box; Minecraft tests the shapes themselves, the world border and solid
                    // entities such as boats.
                    if (!getBlockState(p).getCollisionShape(this, p).isEmpty()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Walks the block cells the segment crosses, in order, to the first one with a collision shape
     * (air and no-collision blocks such as light or vines are passed through).
     */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        int[] step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : ((step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * delta[i]);
        }
        double t = 0;
        int axis = -1;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // The ray stops at the cell's edge, unlike Minecraft, which clips against the shape
            // itself, so slabs or fences act as full cubes here.
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
                Direction face = axis < 0 ? faceAgainst(d) : face(axis, -step[axis]);
                return new BlockHitResult(from.lerp(to, t), face, pos, axis < 0);
            }
            axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
        }
        return BlockHitResult.miss(to, faceAgainst(d), BlockPos.containing(to));
    }

    private static Direction face(int axis, int sign) {
        return switch (axis) {
            case 0 -> sign > 0 ? Direction.EAST : Direction.WEST;
            case 1 -> sign > 0 ? Direction.UP : Direction.DOWN;
            default -> sign > 0 ? Direction.SOUTH : Direction.NORTH;
        };
    }

    /** The face looking back along the segment's main axis. */
    private static Direction faceAgainst(double[] d) {
        int axis = Math.abs(d[0]) >= Math.abs(d[1]) ? (Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : 2) : (Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2);
        return face(axis, d[axis] > 0 ? -1 : 1);
    }

    // ---- entities ----

    /** Posts EntityJoinLevelEvent; unless cancelled the entity joins the level. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Host: the chunks unload and load again, so every entity but the players rejoins as loaded from disk. */
    public void reloadChunks() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!(entity instanceof Player) && NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true)).isCanceled()) {
                entities.remove(entity);
            }
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && filter.test(e));
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id && !e.isRemoved()) {
                return e;
            }
        }
        return null;
    }

    public List<? extends Player> players() {
        return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    public Player getPlayerByUUID(java.util.UUID uuid) {
        for (Player p : players()) {
            if (p.getUUID().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    // ---- effects, recorded ----

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only recorded; nothing reaches any client, unlike Minecraft's server level, which sends
        // the sound to nearby players other than the given one.
        sounds.add(new Sound(player, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void levelEvent(Player player, int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventCall(player, type, pos, data));
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    // ---- explosions ----

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        explosion.explode();
        return explosion;
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }
}
