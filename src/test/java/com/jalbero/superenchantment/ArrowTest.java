/*
 * Tests the light arrow and ender arrow enchantments by firing full draws in the test level and
 * checking the arrow, damage, teleport and particles that follow. Helpers place a zombie villager,
 * place an oak log as a wall, and fire a bow with ammo put in inventory slot 1. Tests then advance
 * the world with tick and read entity state. The arrow lookup in shoot searches around the
 * player's current position, so it only finds arrows spawned near the shooter.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** J25 light arrow zones, J26 ender arrows (with issue 10's slip: the arrow starts at its shooter) and their trail. */
class ArrowTest extends ModTestBase {
    /**
     * Spawns an undead target at the given point; it starts at full health 20, which the damage
     * assertions compare against.
     */
    private ZombieVillager mob(double x, double y, double z) {
        ZombieVillager mob = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    private void wall(int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), Blocks.OAK_LOG.defaultBlockState(), 3);
    }

    /**
     * Equips the bow, puts ammo in slot 1 for the draw to take, and holds the draw for 20 ticks
     * before release. It returns the first arrow within 5 blocks of the player and throws if none
     * was spawned.
     */
    private AbstractArrow shoot(ItemStack bow, ItemStack ammo) {
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        player.getInventory().setItem(1, ammo);
        Actions.drawAndRelease(player, 20);
        return level.getEntitiesOfClass(AbstractArrow.class, new AABB(player.position(), player.position()).inflate(5)).get(0);
    }

    // J25
    @Test
    void lightArrowZoneHurtsUndeadButNotThePlayerUntilItFades() {
        wall(0, 1, 2);
        ZombieVillager undead = mob(1, 0, 2.5);
        shoot(enchanted(ModItems.RAINBOW_BOW.get(), ModEnchantments.LIGHT_ARROW, 2), new ItemStack(Items.ARROW, 4));
        // Twelve ticks after release, the zombie must have lost exactly one level-2 damage amount
        // and the player nothing.
        tick(12);
        assertEquals(20f - LightArrowEnchantment.damagePerTickFor(2), undead.getHealth());
        assertEquals(20f, player.getHealth());
        // After 100 more ticks the zone has faded, so a zombie spawned on the same spot keeps full
        // health through 20 further ticks.
        tick(100);
        ZombieVillager late = mob(1, 0, 2.5);
        tick(20);
        assertEquals(20f, late.getHealth());
    }

    // J26
    @Test
    void enderArrowLeavesFromItsShooterAndTeleportsItWhereItLands() {
        player.setPos(100, 64, 100);
        wall(100, 65, 110);
        AbstractArrow arrow = shoot(stack(ModItems.RAINBOW_BOW.get()), new ItemStack(ModItems.ENDER_ARROW.get(), 4));
        // The arrow must start at the player's x and z, with its y 0.1 below eye height, and one
        // of the 4 ender arrows must be used, leaving 3.
        assertEquals(0, arrow.position().distanceTo(new Vec3(100, player.getEyeY() - 0.1, 100)), 1e-9);
        assertEquals(3, player.getInventory().getItem(1).getCount());
        tick(10);
        assertTrue(arrow.isRemoved());
        assertEquals(100, player.getX(), 1e-6);
        // The log at z=110 stops the arrow, and the player lands on the same x line with z
        // strictly between 106 and 110, short of the log.
        assertTrue(player.getZ() > 106 && player.getZ() < 110, "z " + player.getZ());
    }

    @Test
    void enderArrowKeepsItsTrailWhileAnotherDimensionTicks() {
        // Creating a nether ServerLevel adds a second dimension that also ticks; the trail must
        // still appear in the overworld level.
        new ServerLevel(host.server, ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether")));
        shoot(stack(ModItems.RAINBOW_BOW.get()), new ItemStack(ModItems.ENDER_ARROW.get(), 4));
        tick(1);
        // Clearing after the first tick means any portal particle found was emitted during the
        // second tick.
        level.particles.clear();
        tick(1);
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.PORTAL));
    }

    @Test
    void enderArrowHittingAMobDoesNoHarmButStillTeleports() {
        ZombieVillager mob = mob(0, 0, 6);
        shoot(stack(ModItems.RAINBOW_BOW.get()), new ItemStack(ModItems.ENDER_ARROW.get(), 4));
        tick(10);
        // The mob keeps full health, yet the player has still been moved past z=2 toward it.
        assertEquals(20f, mob.getHealth());
        assertTrue(player.getZ() > 2, "z " + player.getZ());
    }
}
