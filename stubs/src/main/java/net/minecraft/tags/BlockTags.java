// Stand-in for Minecraft's BlockTags: plain, the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> ANVIL = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("anvil"));
}
