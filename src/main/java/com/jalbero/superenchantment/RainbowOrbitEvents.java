/*
 * Tracks, per player id, the orbiting sword copies started by toggle(). The first call spawns
 * three copies of the held rainbow sword, and the next call removes them. The static ACTIVE map is
 * the shared state: the player-tick handler prunes removed swords and ends the bind when none
 * remain or the player is dead, and logout and clone end it too. Ending a bind always discards its
 * swords and empties their list.
 */
package com.jalbero.superenchantment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "superenchantment", bus = EventBusSubscriber.Bus.GAME)
public final class RainbowOrbitEvents {

    /** Ticks a bound orbit lasts; effectively unlimited. */
    public static final int DURATION_TICKS = Integer.MAX_VALUE;
    /** Fixed damage for the orbiting copies. */
    public static final float DAMAGE = 10.0F;

    /**
     * Number of copies; their angles are spaced 2π/COUNT apart, giving 0, 120 and 240 degrees.
     */
    private static final int COUNT = 3;

    /**
     * Holds an entry only while a bind is running; toggle, the tick handler, logout and clone all
     * add or remove entries.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    /**
     * The same mutable list stays in place for the whole bind, while remaining drops by one on
     * each player tick.
     */
    private record Active(List<OrbitingItemEntity> swords, int remaining) {
    }

    private RainbowOrbitEvents() {
    }

    /** Toggle the 3-sword bind for {@code player}. */
    public static void toggle(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // Removing first is what makes this a toggle: an existing bind is ended and the call
        // returns without spawning anything.
        Active current = ACTIVE.remove(player.getUUID());
        if (current != null) {
            recall(current);
            message(player, "message.superenchantment.orbit_off");
            return;
        }
        ItemStack stack = player.getMainHandItem();
        // Starting needs a rainbow sword in the main hand; without one nothing happens and no
        // message is shown.
        if (!RainbowSwordData.isRainbowSword(stack)) {
            return;
        }
        List<OrbitingItemEntity> swords = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            // Each orbiter gets its own copy of the stack, plus its index i.
            OrbitingItemEntity sword = new OrbitingItemEntity(level, player, stack.copy(), i);
            sword.setDamageOverride(DAMAGE);
            // For i=1, the angle is 2π/3, about 2.094 rad.
            sword.setOrbitAngle((float) (i * Math.PI * 2.0 / COUNT));
            level.addFreshEntity(sword);
            swords.add(sword);
        }
        ACTIVE.put(player.getUUID(), new Active(swords, DURATION_TICKS));
        message(player, "message.superenchantment.orbit_on");
    }

    public static boolean isOrbiting(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Active current = ACTIVE.get(player.getUUID());
        if (current == null) {
            return;
        }
        List<OrbitingItemEntity> swords = current.swords();
        // Swords removed elsewhere drop out here; if that empties the list, the bind ends on this
        // same tick.
        swords.removeIf(Entity::isRemoved);
        int remaining = current.remaining() - 1;
        // A dead player also ends the bind, and recall discards any swords still present.
        if (swords.isEmpty() || !player.isAlive()) {
            recall(current);
            ACTIVE.remove(player.getUUID());
            return;
        }
        // Records are immutable, so the lowered count is stored by replacing the map entry.
        ACTIVE.put(player.getUUID(), new Active(swords, remaining));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Active current = ACTIVE.remove(player.getUUID());
            if (current != null) {
                recall(current);
            }
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The bind is keyed by the old player entity's UUID and is ended here rather than carried
        // over to the new entity.
        Active current = ACTIVE.remove(event.getOriginal().getUUID());
        if (current != null) {
            recall(current);
        }
    }

    /**
     * Clearing after discarding leaves the record empty for any code still holding it.
     */
    private static void recall(Active active) {
        for (OrbitingItemEntity sword : active.swords()) {
            sword.discard();
        }
        active.swords().clear();
    }

    private static void message(ServerPlayer player, String key) {
        // Passing true shows the text in the action bar instead of chat.
        player.displayClientMessage(Component.translatable(key), true);
    }
}
