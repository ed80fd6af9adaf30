/*
 * Registers two block entity types under the mod id through a deferred register. Each supplier
 * pairs a block entity constructor with a single valid block from ModBlocks. Because the suppliers
 * are lazy, those blocks are looked up only when the register runs.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "superenchantment");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ActivatedFurnaceBlockEntity>> ACTIVATED_FURNACE =
        BLOCK_ENTITIES.register(
            "activated_furnace",
            () -> BlockEntityType.Builder.of(ActivatedFurnaceBlockEntity::new, new Block[]{ModBlocks.ACTIVATED_FURNACE.get()}).build(null)
        );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CatNestBlockEntity>> CAT_NEST =
        BLOCK_ENTITIES.register(
            "cat_nest",
            () -> BlockEntityType.Builder.of(CatNestBlockEntity::new, new Block[]{ModBlocks.CAT_NEST.get()}).build(null)
        );

    private ModBlockEntities() {
    }
}
