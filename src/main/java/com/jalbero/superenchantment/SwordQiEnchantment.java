package com.jalbero.superenchantment;

/**
 * Constants and per-level scaling for the sword-qi mechanic.
 */
public final class SwordQiEnchantment {

    private SwordQiEnchantment() {
    }

    /** Ticks between qi releases (1 second). */
    public static final int COOLDOWN_TICKS = 20;
    /** Cooldown for mid-tier qi. */
    public static final int MID_COOLDOWN_TICKS = 12;
    /** Cooldown for top-tier qi. */
    public static final int QUICK_COOLDOWN_TICKS = 6;
    /** Base distance the arc travels before it dissipates. */
    public static final double RANGE = 4;
    /** Height of the arc's emission point. */
    public static final double ORIGIN_HEIGHT = 1.2;
    /** Seconds targets are ignited when the qi ignites. */
    public static final int FLAME_IGNITE_SECONDS = 4;
    /** Blocks at or above this hardness cannot be sheared by the arc. */
    public static final float BREAKABLE_HARDNESS = 1.0f;

    /**
     * Range for a given level. Level 1 keeps {@link #RANGE}; higher levels give a longer reach
     * (and the top level is much longer). Clamped to the supported 1..5 domain.
     */
    public static double rangeForLevel(int qiLevel) {
        // Levels below 1 read as level 1 and levels above 5 as level 5, so a bad level never
        // throws. Level 5 jumps from 7 to 20 blocks instead of following the one-block steps.
        return switch (Math.max(1, Math.min(5, qiLevel))) {
            case 1 -> RANGE;
            case 2 -> 5.0;
            case 3 -> 6.0;
            case 4 -> 7.0;
            default -> 20.0;
        };
    }

    /**
     * Blocks the arc must never shear through: light sources (redstone lamp, glowstone, campfires,
     * lanterns, froglights) plus dirt, farmland, mud, clay, gravel and the sand variants. The qi
     * stops at them instead of cutting them.
     */
    private static final java.util.Set<net.minecraft.world.level.block.Block> BREAK_EXCLUDED =
            java.util.Set.of(
                    // Light sources.
                    net.minecraft.world.level.block.Blocks.REDSTONE_LAMP,
                    net.minecraft.world.level.block.Blocks.GLOWSTONE,
                    net.minecraft.world.level.block.Blocks.CAMPFIRE,
                    net.minecraft.world.level.block.Blocks.SOUL_CAMPFIRE,
                    net.minecraft.world.level.block.Blocks.LANTERN,
                    net.minecraft.world.level.block.Blocks.SOUL_LANTERN,
                    net.minecraft.world.level.block.Blocks.SEA_LANTERN,
                    net.minecraft.world.level.block.Blocks.SHROOMLIGHT,
                    net.minecraft.world.level.block.Blocks.OCHRE_FROGLIGHT,
                    net.minecraft.world.level.block.Blocks.VERDANT_FROGLIGHT,
                    net.minecraft.world.level.block.Blocks.PEARLESCENT_FROGLIGHT,
                    // Dirt, farmland, mud and the sand variants.
                    net.minecraft.world.level.block.Blocks.DIRT,
                    net.minecraft.world.level.block.Blocks.COARSE_DIRT,
                    net.minecraft.world.level.block.Blocks.ROOTED_DIRT,
                    net.minecraft.world.level.block.Blocks.GRASS_BLOCK,
                    net.minecraft.world.level.block.Blocks.PODZOL,
                    net.minecraft.world.level.block.Blocks.MYCELIUM,
                    net.minecraft.world.level.block.Blocks.DIRT_PATH,
                    net.minecraft.world.level.block.Blocks.FARMLAND,
                    net.minecraft.world.level.block.Blocks.MUD,
                    net.minecraft.world.level.block.Blocks.MUDDY_MANGROVE_ROOTS,
                    net.minecraft.world.level.block.Blocks.CLAY,
                    net.minecraft.world.level.block.Blocks.GRAVEL,
                    net.minecraft.world.level.block.Blocks.SAND,
                    net.minecraft.world.level.block.Blocks.RED_SAND,
                    net.minecraft.world.level.block.Blocks.SUSPICIOUS_SAND,
                    // Sandstone and its variants.
                    net.minecraft.world.level.block.Blocks.SANDSTONE,
                    net.minecraft.world.level.block.Blocks.RED_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.SMOOTH_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.SMOOTH_RED_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.CUT_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.CUT_RED_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.CHISELED_SANDSTONE,
                    net.minecraft.world.level.block.Blocks.CHISELED_RED_SANDSTONE);

    /** True if the qi arc must never shear through {@code state} (light sources, dirt, farmland, sand). */
    public static boolean isBreakExcluded(net.minecraft.world.level.block.state.BlockState state) {
        // The set gives an exact match first. The registry-name check below catches modded or
        // unlisted variants.
        if (BREAK_EXCLUDED.contains(state.getBlock())) {
            return true;
        }
        // Other dirt, sand and mud variants, matched by registry name.
        net.minecraft.resources.ResourceLocation id =
                net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // A block with no registry key cannot be name-matched, so it is not excluded and the
        // hardness check alone decides.
        if (id == null) {
            return false;
        }
        String path = id.getPath();
        // The substring "sand" also matches every sandstone, suspicious sand and any modded block
        // with "sand" anywhere in its path.
        return path.endsWith("_dirt") || path.contains("sand") || path.endsWith("_mud");
    }

    // ---- Upgrade multipliers (by enchantment level, 1..5). Level 1 = base, 5 = full upgrade. ----

    /** Damage multiplier. */
    public static float damageMultiplier(int level) {
        // Unlike the other scalers this one does not clamp. Level 0 gives 0.75, a negative level
        // can go to zero or below, and anything at or above 5 gives 2.5. Levels 1 to 4 give 1.0,
        // 1.25, 1.5 and 1.75.
        return level >= 5 ? 2.5F : 1f + 0.25f * (level - 1);
    }

    /** Arc thickness multiplier. */
    public static float thicknessMultiplier(int level) {
        // The value is clamped to 1..5 like the range. spawnArc only adds extra layers when this
        // is above 1.05, so that is level 2 and up.
        return switch (Math.max(1, Math.min(5, level))) {
            case 1 -> 1.0f;
            case 2 -> 1.3f;
            case 3 -> 1.6f;
            case 4 -> 1.95f;
            default -> 2.6f;
        };
    }

    /** Projection speed multiplier (tracks damage so stronger qi also travels faster). */
    public static float speedMultiplier(int level) {
        // Speed and length share the damage curve, so changing damageMultiplier changes all three,
        // including the missing clamp.
        return damageMultiplier(level);
    }

    /** Arc length multiplier (same scaling as damage: 1,1.25,1.5,1.75,2.5). */
    public static float lengthMultiplier(int level) {
        return damageMultiplier(level);
    }

    /** Particle density multiplier (denser arc at higher levels). */
    public static float particleDensity(int level) {
        // At level 1 the value is below 1, so spawnArc's particle step widens to 0.24 / 0.55 ≈
        // 0.44 and the arc is drawn more sparsely.
        return switch (Math.max(1, Math.min(5, level))) {
            case 1 -> 0.55f;
            case 2 -> 0.9f;
            case 3 -> 1.0f;
            case 4 -> 1.1f;
            default -> 1.4f;
        };
    }
}
