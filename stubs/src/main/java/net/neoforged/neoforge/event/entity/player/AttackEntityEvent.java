// Stand-in for NeoForge's AttackEntityEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Posted as a player's attack begins, before the attack charge is used and reset; cancelling stops the attack. */
public class AttackEntityEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) {
        super(player);
        this.target = target;
    }

    public Entity getTarget() {
        return target;
    }
}
