// Stand-in for Minecraft's EntityDataAccessor: plain, the members the mod calls.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
