// Stand-in for Minecraft's LightBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public LightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Minecraft's light block also has a waterlogged property.
        registerDefaultState(defaultBlockState().setValue(LEVEL, 15));
    }
}
