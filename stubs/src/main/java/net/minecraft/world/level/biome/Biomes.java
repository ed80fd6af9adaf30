// Stand-in for Minecraft's Biomes: plain, the members the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Biomes {
    public static final ResourceKey<Biome> JUNGLE = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("jungle"));
}
