// Stand-in for NeoForge's EventHooks: plain, the members the mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.LivingEntity;

public class EventHooks {
    /** Tells listeners of a conversion; the mod listens to none, so there is nothing to post. */
    public static void onLivingConvert(LivingEntity entity, LivingEntity outcome) {
    }
}
