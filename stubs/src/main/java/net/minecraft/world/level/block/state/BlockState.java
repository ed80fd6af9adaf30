// Stand-in for Minecraft's BlockState: plain, the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.HashMap;
import java.util.Map;

/** A block with property values. States are canonical per block (Block.state), so == compares them. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.getOrCreateTag(tag).contains(BuiltInRegistries.BLOCK.wrapAsHolder(block));
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean isAir() {
        return block.properties.isAir;
    }

    public boolean canBeReplaced() {
        return block.properties.replaceable;
    }

    public boolean liquid() {
        return block.properties.liquid;
    }

    public FluidState getFluidState() {
        // Every liquid block gives a source here, unlike Minecraft, which gives the block's own
        // fluid state, flowing levels included.
        return block.properties.liquid ? FluidState.SOURCE : FluidState.EMPTY;
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Only a full cube or nothing here, unlike Minecraft, which asks the block for its exact
        // shape.
        return block.properties.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /** The host's right-click on the block with an empty hand. */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        T value = (T) values.get(property);
        if (value == null) {
            throw new IllegalArgumentException(block + " has no property " + property.name);
        }
        return value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        // A property the block lacks is added here, unlike Minecraft, which throws
        // IllegalArgumentException.
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return block.state(next);
    }
}
