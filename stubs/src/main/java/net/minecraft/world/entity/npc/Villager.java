// Stand-in for Minecraft's Villager: plain, the members the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.gossip.GossipContainer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    private final GossipContainer gossips = new GossipContainer();
    private final MerchantOffers offers = new MerchantOffers();
    private VillagerData villagerData = VillagerData.DEFAULT;
    private int villagerXp;
    /**
     * A plain flag here; the game derives sleeping from whether a sleeping position is set.
     */
    private boolean sleeping;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public GossipContainer getGossips() {
        return gossips;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int villagerXp) {
        this.villagerXp = villagerXp;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }
}
