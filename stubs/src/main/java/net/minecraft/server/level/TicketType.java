// Stand-in for Minecraft's TicketType: plain, the members the mod calls.
package net.minecraft.server.level;

public class TicketType<T> {
}
