package com.jalbero.superenchantment;

import static com.jalbero.superenchantment.ModEnchantments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jalbero.superenchantment.client.HomingSkillClientHandler;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** J18-J22: rapid fire, overcharge, TNT arrows, homing arrows and the bow modes. */
class BowTest extends ModTestBase {
    private void hold(ResourceKey<Enchantment> key, int lvl, int arrows) {
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(ModItems.RAINBOW_BOW.get(), key, lvl));
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, arrows));
    }

    private int ammo() {
        return player.getInventory().getItem(1).getCount();
    }

    private List<AbstractArrow> shoot(int ticks) {
        Actions.drawAndRelease(player, ticks);
        return level.getEntitiesOfClass(AbstractArrow.class, new AABB(-50, -50, -50, 50, 50, 50));
    }

    private ZombieVillager mob(double x, double z) {
        ZombieVillager mob = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        mob.setPos(x, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private String lastMessage() {
        List<net.minecraft.network.chat.Component> messages = Minecraft.getInstance().player.messages;
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    // J18
    @Test
    void rapidFireFansThreeFourOrFiveArrowsOverThirtyDegrees() {
        for (int lvl = 1; lvl <= 3; lvl++) {
            hold(RAPID_FIRE, lvl, 64);
            List<AbstractArrow> arrows = shoot(20);
            assertEquals(lvl + 2, arrows.size());
            assertEquals(64 - lvl - 2, ammo());
            assertEquals(30f, arrows.stream().map(a -> a.getYRot()).max(Float::compare).get()
                    - arrows.stream().map(a -> a.getYRot()).min(Float::compare).get(), 1e-4);
            arrows.forEach(AbstractArrow::discard);
        }
    }

    @Test
    void rapidFireNeedsAFullDraw() {
        hold(RAPID_FIRE, 3, 64);
        assertEquals(1, shoot(10).size());
    }

    @Test
    void rapidFireKeepsOneArrowForTheMainShotWhenAmmoIsShort() {
        hold(RAPID_FIRE, 3, 3);
        assertEquals(3, shoot(20).size());
        assertEquals(0, ammo());
    }

    // J19
    @Test
    void overchargeStacksWhileDrawnAndTheArrowPiercesWithBonusDamage() {
        hold(OVERCHARGE, 2, 8);
        ZombieVillager near = mob(0, 6), far = mob(0, 9);
        AbstractArrow arrow = shoot(85).get(0);
        assertEquals(3, level.sounds.stream().filter(s -> s.sound() == SoundEvents.AMETHYST_BLOCK_CHIME).count());
        assertEquals(3, arrow.getPierceLevel());
        tick(1);
        assertEquals(2 + 3 * 4, arrow.getBaseDamage(), 1e-6);
        tick(4);
        assertTrue(near.isDeadOrDying());
        assertTrue(far.isDeadOrDying());
    }

    @Test
    void overchargeCapsAtThreeStacksAndEachReleaseStartsAgain() {
        hold(OVERCHARGE, 1, 8);
        AbstractArrow first = shoot(140).get(0);
        tick(1);
        assertEquals(2 + 3 * 2, first.getBaseDamage(), 1e-6);
        first.discard();
        AbstractArrow second = shoot(20).get(0);
        tick(1);
        assertEquals(2, second.getBaseDamage(), 1e-6);
        assertEquals(0, second.getPierceLevel());
    }

    // J20
    @Test
    void tntArrowExplodesOnTheMobItHits() {
        hold(TNT_ARROW, 1, 8);
        ZombieVillager target = mob(0, 8);
        AbstractArrow arrow = shoot(20).get(0);
        tick(4);
        assertTrue(arrow.isRemoved());
        assertTrue(target.isDeadOrDying());
        assertEquals(20f, player.getHealth());
    }

    @Test
    void tntArrowHittingAWallHurtsAMobBesideIt() {
        hold(TNT_ARROW, 1, 8);
        level.setBlock(new BlockPos(0, 1, 8), Blocks.STONE.defaultBlockState(), 3);
        ZombieVillager beside = mob(2, 7);
        AbstractArrow arrow = shoot(20).get(0);
        tick(4);
        assertTrue(arrow.isRemoved());
        assertTrue(beside.getHealth() < 20f);
    }
}
