// Stand-in for NeoForge's IPayloadContext: plain, the members the mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the server player for server-bound payloads, the LocalPlayer for client-bound ones. */
    Player player();

    /** One process, no separate network thread: the work runs at once. */
    default void enqueueWork(Runnable work) {
        // Returns no future, unlike NeoForge's CompletableFuture.
        work.run();
    }
}
