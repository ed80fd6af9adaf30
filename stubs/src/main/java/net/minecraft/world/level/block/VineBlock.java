// Stand-in for Minecraft's VineBlock: plain, the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import java.util.EnumMap;
import java.util.Map;

/** A vine on any side but the bottom, one boolean property per face (all false by default). */
public class VineBlock extends Block {
    private static final Map<Direction, BooleanProperty> FACES = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.values()) {
            if (d != Direction.DOWN) {
                FACES.put(d, BooleanProperty.create(d.name().toLowerCase()));
            }
        }
    }

    public VineBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        for (BooleanProperty p : FACES.values()) {
            state = state.setValue(p, false);
        }
        registerDefaultState(state);
    }

    public static BooleanProperty getPropertyForFace(Direction face) {
        return FACES.get(face);
    }
}
