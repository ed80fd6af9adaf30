// Stand-in for NeoForge's ArrowLooseEvent: plain, the members the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ArrowLooseEvent extends PlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
    private final ItemStack bow;
    /**
     * The charge is fixed here, unlike NeoForge, where listeners can change it with setCharge.
     */
    private final int charge;

    public ArrowLooseEvent(Player player, ItemStack bow, int charge) {
        super(player);
        this.bow = bow;
        this.charge = charge;
    }

    public ItemStack getBow() {
        return bow;
    }

    public int getCharge() {
        return charge;
    }
}
