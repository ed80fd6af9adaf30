// Stand-in for NeoForge's BlockEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEvent extends net.neoforged.bus.api.Event {
    private final Level level;
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * Returns a Level here, unlike NeoForge, where getLevel returns a LevelAccessor.
     */
    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class EntityPlaceEvent extends BlockEvent implements net.neoforged.bus.api.ICancellableEvent {
        private final Entity entity;
        private final BlockState placedBlock;

        public EntityPlaceEvent(Entity entity, Level level, BlockPos pos, BlockState placedBlock) {
            super(level, pos);
            this.entity = entity;
            this.placedBlock = placedBlock;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }
    }
}
