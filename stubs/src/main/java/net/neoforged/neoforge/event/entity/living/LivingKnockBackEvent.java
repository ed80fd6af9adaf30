// Stand-in for NeoForge's LivingKnockBackEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingKnockBackEvent extends LivingEvent implements net.neoforged.bus.api.ICancellableEvent {
    public LivingKnockBackEvent(LivingEntity entity) {
        super(entity);
    }
}
