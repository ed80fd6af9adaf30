// Stand-in for NeoForge's ExplosionEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.world.entity.Entity;

public abstract class ExplosionEvent extends net.neoforged.bus.api.Event {
    /** Posted before the explosion hurts; the explosion hurts the entities left in the list. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> affectedEntities;

        public Detonate(List<Entity> affectedEntities) {
            this.affectedEntities = affectedEntities;
        }

        public List<Entity> getAffectedEntities() {
            return affectedEntities;
        }
    }
}
