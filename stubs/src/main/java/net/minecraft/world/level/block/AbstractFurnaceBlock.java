// Stand-in for Minecraft's AbstractFurnaceBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractFurnaceBlock extends BaseEntityBlock {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state holds only LIT as false, unlike Minecraft, whose furnace state also
        // carries FACING, north by default.
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    /** On the server, opens the furnace's menu. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            openContainer(level, pos, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    protected abstract void openContainer(Level level, BlockPos pos, Player player);

    /** The furnace's server tick, on the server only. */
    protected static <T extends BlockEntity> BlockEntityTicker<T> createFurnaceTicker(
            Level level, BlockEntityType<T> type, BlockEntityType<? extends AbstractFurnaceBlockEntity> furnaceType) {
        return level.isClientSide ? null : createTickerHelper(type, furnaceType, AbstractFurnaceBlockEntity::serverTick);
    }
}
