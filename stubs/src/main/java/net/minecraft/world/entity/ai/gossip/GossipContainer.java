// Stand-in for Minecraft's GossipContainer: plain, the members the mod calls.
package net.minecraft.world.entity.ai.gossip;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

/** A villager's gossip; the stand-in's villagers hear none, so it stores as an empty list. */
public class GossipContainer {
    public Tag store(NbtOps ops) {
        return new ListTag();
    }
}
