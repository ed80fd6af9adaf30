// Stand-in for NeoForge's LivingShieldBlockEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingShieldBlockEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    /**
     * Final here, unlike NeoForge, which offers setBlocked.
     */
    private final boolean blocked;

    public LivingShieldBlockEvent(LivingEntity entity, boolean blocked) {
        super(entity);
        this.blocked = blocked;
    }

    public boolean getBlocked() {
        return blocked;
    }
}
