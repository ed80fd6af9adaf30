// Stand-in for Minecraft's ServerChunkCache: plain, the members the mod calls (chunk tickets recorded).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.List;

public class ServerChunkCache {
    /** The region tickets held now. */
    public final List<Ticket<?>> tickets = new ArrayList<>();

    public record Ticket<T>(TicketType<T> type, ChunkPos pos, int radius, T value) {
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket<>(type, pos, radius, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.remove(new Ticket<>(type, pos, radius, value));
    }
}
