/*
 * Implements a cat-holding block whose block entity keeps cats as saved entity tags. On the server
 * the ticker drives CatNestBlockEntity.serverTick, and right-clicking calls releaseOne. Breaking
 * the block copies the stored cats into a dropped nest item, which CatNestItem later hands to the
 * new nest. The static storeCat, lureCat and spawnCat helpers move cats between the world and a
 * nest's stored tags.
 */
package com.jalbero.superenchantment;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 猫窝方块：方块实体在服务端吸猫、收猫；右键放出一只；拆下时猫随猫窝物品带走。
 */
public class CatNestBlock extends BaseEntityBlock {
    /**
     * Codec built from the properties-only constructor; codec() returns it.
     */
    public static final MapCodec<CatNestBlock> CODEC = simpleCodec(CatNestBlock::new);

    public CatNestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<CatNestBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CatNestBlockEntity(pos, state);
    }

    /**
     * BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
     * model to draw.
     */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // 只在服务端吸猫
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.CAT_NEST.get(),
                (tickLevel, pos, tickState, nest) -> CatNestBlockEntity.serverTick((ServerLevel) tickLevel, pos, tickState, nest));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Release happens only on the server with a nest entity present. The client still reports
        // success, so the hand swings.
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof CatNestBlockEntity nest) {
            nest.releaseOne(server, pos);
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so the click is
        // consumed even when no cat comes out.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // 拆窝：窝里的猫写进掉落的猫窝物品
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CatNestBlockEntity nest) {
            // The stack is filled before super runs, while the block entity still exists and holds
            // its cats.
            ItemStack stack = new ItemStack(ModBlocks.CAT_NEST_ITEM.get());
            nest.saveToItem(stack);
            // popResource drops the stack at the block position. This runs whenever a player
            // breaks the nest on the server, creative mode included.
            popResource(level, pos, stack);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** 收猫：存下猫的完整存档（含实体 id），原猫移除。窝满时猫留在原地。 */
    public static void storeCat(ServerLevel level, CatNestBlockEntity nest, Cat cat) {
        CompoundTag tag = new CompoundTag();
        // The && short-circuits, so a failed save never reaches the nest. The cat is removed only
        // when both the save and the store succeed.
        if (cat.save(tag) && nest.store(tag)) {
            // discard removes the entity without a death, so no drops or death handling follow.
            cat.discard();
        }
    }

    /** 引猫：让猫走向窝的中心。 */
    public static void lureCat(Cat cat, Vec3 center) {
        // Speed modifier 1.0 means normal walking speed. This only requests a path, so the cat
        // does not move if no path is found.
        cat.getNavigation().moveTo(center.x, center.y, center.z, 1.0D);
    }

    /** 放猫：按存档重建实体（彩虹尾猫仍是彩虹尾猫），放到 pos 并加入世界；存档读不出时返回 null。 */
    public static Entity spawnCat(ServerLevel level, CompoundTag tag, Vec3 pos) {
        // EntityType.create reads the type id from the tag. A missing or unknown id gives an empty
        // Optional, and that becomes null here.
        Entity entity = EntityType.create(tag, level).orElse(null);
        if (entity != null) {
            // Moving the entity after creation replaces the position saved in the tag with the
            // release point.
            entity.moveTo(pos);
            level.addFreshEntity(entity);
        }
        return entity;
    }
}
