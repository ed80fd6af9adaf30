// Stand-in for Minecraft's ZombieVillager: plain, the members the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** Keeps what a converted villager hands over. */
public class ZombieVillager extends Zombie {
    /**
     * Unlike the game's zombie villager, nothing here is written to or read from save data.
     */
    private VillagerData villagerData = VillagerData.DEFAULT;
    private Tag gossips;
    private MerchantOffers tradeOffers;
    private int villagerXp;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public Tag getGossips() {
        return gossips;
    }

    public void setGossips(Tag gossips) {
        this.gossips = gossips;
    }

    public MerchantOffers getTradeOffers() {
        return tradeOffers;
    }

    public void setTradeOffers(MerchantOffers tradeOffers) {
        this.tradeOffers = tradeOffers;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int villagerXp) {
        this.villagerXp = villagerXp;
    }
}
