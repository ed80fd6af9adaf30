// Stand-in for Minecraft's AnvilBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AnvilBlock extends Block {
    public AnvilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** One step of wear: anvil to chipped, chipped to damaged; null for any other state (the anvil breaks). */
    public static BlockState damage(BlockState state) {
        if (state.is(Blocks.ANVIL)) {
            return Blocks.CHIPPED_ANVIL.withPropertiesOf(state);
        }
        return state.is(Blocks.CHIPPED_ANVIL) ? Blocks.DAMAGED_ANVIL.withPropertiesOf(state) : null;
    }
}
