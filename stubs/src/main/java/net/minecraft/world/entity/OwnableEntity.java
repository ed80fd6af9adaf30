// Stand-in for Minecraft's OwnableEntity: plain, the members the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
