// Stand-in for Minecraft's VillagerData: plain, the members the mod calls.
package net.minecraft.world.entity.npc;

public record VillagerData(String type, String profession, int level) {
    public static final VillagerData DEFAULT = new VillagerData("minecraft:plains", "minecraft:none", 1);
}
