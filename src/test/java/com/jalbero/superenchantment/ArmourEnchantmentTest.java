/*
 * Armour enchantment tests that equip refined steel pieces, spawn zombie villagers, advance ticks
 * and check health, effects, velocity and blocks. They cover blessing's absorption cycle,
 * bloodthirst's hunger and kill rewards, burst step's launch and cooldown, and iron guardian's
 * save from a lethal hit. They also cover light's block and undead burning, sticky soles climbing
 * a wall, super armour's knockback immunity and death dash stopping knockback.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** J27 blessing, J28 bloodthirst, J31 burst step, J36 iron guardian, J37 light, J39 sticky soles, J42 super armour. */
class ArmourEnchantmentTest extends ModTestBase {
    private static final EquipmentSlot HEAD = EquipmentSlot.HEAD, CHEST = EquipmentSlot.CHEST, FEET = EquipmentSlot.FEET;

    private void wear(EquipmentSlot slot, ResourceKey<Enchantment> key, int lvl) {
        // HEAD gives the helmet, CHEST the chestplate, and any other slot the boots.
        Item item = switch (slot) {
            case HEAD -> ModItems.REFINED_STEEL_HELMET.get();
            case CHEST -> ModItems.REFINED_STEEL_CHESTPLATE.get();
            default -> ModItems.REFINED_STEEL_BOOTS.get();
        };
        player.setItemSlot(slot, enchanted(item, key, lvl));
    }

    private ZombieVillager zombie(double x, double z) {
        // Spawned at y 0 at the given x and z and added to the level, so ticks and area searches
        // find it.
        ZombieVillager mob = EntityType.ZOMBIE_VILLAGER.create(level);
        mob.moveTo(x, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    @Test
    void blessingRefillsTheShieldEachCycle() {
        wear(HEAD, ModEnchantments.BLESSING, 1);
        wear(CHEST, ModEnchantments.BLESSING, 3);
        // The shield appears on tick 200, not on tick 199, and holds 10 points.
        tick(199);
        assertEquals(0, player.getAbsorptionAmount());
        tick(1);
        assertEquals(10, player.getAbsorptionAmount());
        // Amplifier 2 allows 12 points of absorption, enough to hold the 10-point shield.
        assertEquals(2, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        // Six damage eats into the shield, and 200 ticks later the next cycle restores the full
        // 10.
        player.hurt(level.damageSources().magic(), 6);
        tick(200);
        assertEquals(10, player.getAbsorptionAmount());
    }

    @Test
    void blessingKeepsAHigherShieldAndEndsWithTheArmour() {
        wear(CHEST, ModEnchantments.BLESSING, 1);
        tick(1);
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.ABSORPTION, 100));
        player.setAbsorptionAmount(12);
        // A larger absorption of 12 from another source survives the refill tick.
        tick(199);
        assertEquals(12, player.getAbsorptionAmount());
        player.setItemSlot(CHEST, ItemStack.EMPTY);
        tick(1);
        // Taking off the chestplate removes the absorption effect by the next tick.
        assertFalse(player.hasEffect(MobEffects.ABSORPTION));
        // Absorption from another source (a golden apple) afterwards is kept.
        player.addEffect(new net.minecraft.world.effect.MobEffectInstance(MobEffects.ABSORPTION, 2400));
        player.setAbsorptionAmount(4);
        // Absorption added after the armour is gone is not cleared, so the 4 points remain.
        tick(5);
        assertTrue(player.hasEffect(MobEffects.ABSORPTION));
        assertEquals(4, player.getAbsorptionAmount());
    }

    @Test
    void bloodthirstHelmetHungersAndAKillHealsFeedsAndStrengthens() {
        wear(HEAD, ModEnchantments.BLOODTHIRST, 1);
        // After 20 ticks the helmet has applied hunger.
        tick(20);
        assertTrue(player.hasEffect(MobEffects.HUNGER));
        player.setHealth(10);
        player.getFoodData().setFoodLevel(10);
        ZombieVillager mob = zombie(1, 0);
        mob.setHealth(0.1F);
        Actions.attack(player, mob);
        assertTrue(mob.isRemoved());
        // The kill raises health from 10 to 12 and food from 10 to 12, and gives strength for
        // STRENGTH_TICKS.
        assertEquals(12, player.getHealth());
        assertEquals(12, player.getFoodData().getFoodLevel());
        assertEquals(BloodthirstEnchantment.STRENGTH_TICKS, player.getEffect(MobEffects.DAMAGE_BOOST).getDuration());
    }

    @Test
    void bloodthirstCountsOnlyOnTheHead() {
        wear(CHEST, ModEnchantments.BLOODTHIRST, 1);
        player.setHealth(10);
        ZombieVillager mob = zombie(1, 0);
        mob.setHealth(0.1F);
        Actions.attack(player, mob);
        assertTrue(mob.isRemoved());
        // Worn on the chest, the same kill leaves health at 10 and gives no strength.
        assertEquals(10, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.DAMAGE_BOOST));
    }

    @Test
    void burstStepLaunchesOnJumpAndSparesTheNeighbours() {
        wear(FEET, ModEnchantments.BURST_STEP, 1);
        ZombieVillager mob = zombie(0.5, 0);
        Actions.jump(player);
        tick(1);
        assertEquals(BurstStepEnchantment.LAUNCH_VELOCITY, player.getDeltaMovement().y, 1e-9);
        // The zombie half a block away keeps its full 20 health after the launch.
        assertEquals(20, mob.getHealth());
    }

    @Test
    void burstStepWaitsOutItsCooldown() {
        wear(FEET, ModEnchantments.BURST_STEP, 1);
        Actions.jump(player);
        tick(1);
        Actions.jump(player);
        tick(1);
        // A second jump during the cooldown gives only the plain jump value 0.42 after one tick of
        // 0.98 drag, not the launch.
        assertEquals(0.42 * 0.98, player.getDeltaMovement().y, 1e-9);
        tick(BurstStepEnchantment.COOLDOWN_TICKS);
        Actions.jump(player);
        tick(1);
        assertEquals(BurstStepEnchantment.LAUNCH_VELOCITY, player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void ironGuardianSavesFromALethalHitAndSummonsAGolem() {
        wear(CHEST, ModEnchantments.IRON_GUARDIAN, 1);
        ZombieVillager mob = zombie(4, 0);
        player.setHealth(2);
        mob.doHurtTarget(player);
        // A hit at health 2 is cut so that 1 health is left, and it adds regeneration, fire
        // resistance and a title packet.
        assertEquals(1, player.getHealth());
        assertTrue(player.hasEffect(MobEffects.REGENERATION) && player.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetTitleTextPacket));
        // The golem is found within three blocks of the origin, and after one tick it targets the
        // zombie that struck.
        EnchantedIronGolem golem = level.getEntitiesOfClass(EnchantedIronGolem.class, new AABB(-3, -1, -3, 3, 3, 3)).get(0);
        tick(1);
        assertSame(mob, golem.getTarget());
    }

    @Test
    void ironGuardianLetsAHitPassThatAbsorptionMakesSurvivable() {
        wear(CHEST, ModEnchantments.IRON_GUARDIAN, 1);
        player.setHealth(5);
        player.setAbsorptionAmount(8);
        // Absorption 8 takes the first 8 of 10 damage, so health falls only from 5 to 3; the hit
        // is not lethal, so no save fires.
        player.hurt(level.damageSources().magic(), 10);
        assertEquals(3, player.getHealth());
        assertFalse(player.hasEffect(MobEffects.REGENERATION));
    }

    @Test
    void ironGuardianRefusesASecondSaveDuringItsCooldown() {
        wear(CHEST, ModEnchantments.IRON_GUARDIAN, 1);
        player.setHealth(1);
        zombie(4, 0).doHurtTarget(player);
        // Only 40 ticks pass before the second lethal hit, so the save is refused, the player dies
        // and the last chat message contains "88".
        tick(40);
        player.setHealth(1);
        zombie(-4, 0).doHurtTarget(player);
        assertTrue(player.isDeadOrDying());
        assertTrue(player.messages.get(player.messages.size() - 1).getString().contains("88"));
    }

    @Test
    void lightPlacesALightBlockAndBurnsUndeadByDistance() {
        player.moveTo(0.5, 0, 0.5);
        wear(HEAD, ModEnchantments.LIGHT, 1);
        ZombieVillager near = zombie(1.5, 0.5), far = zombie(4.5, 0.5);
        tick(20);
        // The player's block becomes a light block at level 15.
        assertEquals(15, level.getBlockState(new BlockPos(0, 0, 0)).getValue(LightBlock.LEVEL));
        // Over 20 ticks the zombie one block away loses 7 health and the one four blocks away
        // loses 2.
        assertEquals(13, near.getHealth());
        assertEquals(18, far.getHealth());
    }

    @Test
    void lightFollowsThePlayerAndGoesWithTheArmour() {
        player.moveTo(0.5, 0, 0.5);
        wear(HEAD, ModEnchantments.LIGHT, 1);
        tick(1);
        player.moveTo(3.5, 0, 0.5);
        tick(1);
        // Moving three blocks clears the old light block and places a new one; removing the helmet
        // then clears that one too.
        assertTrue(level.getBlockState(new BlockPos(0, 0, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(3, 0, 0)).is(Blocks.LIGHT));
        player.setItemSlot(HEAD, ItemStack.EMPTY);
        tick(1);
        assertTrue(level.getBlockState(new BlockPos(3, 0, 0)).isAir());
    }

    @Test
    void stickySolesClimbAWall() {
        wear(FEET, ModEnchantments.STICKY_SOLES, 1);
        // A dirt floor lies below and sandstone one block east, so at x 0.7 the player is 0.3 from
        // that wall.
        level.setBlock(new BlockPos(0, -1, 0), Blocks.DIRT.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 0, 0), Blocks.SANDSTONE.defaultBlockState(), 3);
        player.moveTo(0.7, 0, 0.5);
        player.setDeltaMovement(0, -0.5, 0);
        tick(1);
        // A fall at -0.5 beside the wall is slowed to -0.15 before the 0.98 drag.
        assertEquals(-0.15 * 0.98, player.getDeltaMovement().y, 1e-9);
        player.horizontalCollision = true;
        tick(1);
        // With a horizontal collision the soles push upward at 0.2 instead.
        assertEquals(0.2 * 0.98, player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void stickySolesNeedAWallNotAFloor() {
        wear(FEET, ModEnchantments.STICKY_SOLES, 1);
        level.setBlock(new BlockPos(0, -1, 0), Blocks.DIRT.defaultBlockState(), 3);
        player.moveTo(0.7, 0, 0.5);
        // With only a floor nearby there is no climbing, and the -0.5 fall is kept.
        assertFalse(player.onClimbable());
        player.setDeltaMovement(0, -0.5, 0);
        tick(1);
        assertEquals(-0.5 * 0.98, player.getDeltaMovement().y, 1e-9);
    }

    @Test
    void superArmourTakesNoKnockback() {
        wear(CHEST, ModEnchantments.SUPER_ARMOR, 1);
        zombie(1, 0).doHurtTarget(player);
        // Health drops from 20 to 18, but the velocity stays zero.
        assertEquals(18, player.getHealth());
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
    }

    @Test
    void deathDashAlsoStopsKnockbackWithoutTheArmour() {
        player.setItemSlot(EquipmentSlot.MAINHAND, enchanted(Items.IRON_AXE, ModEnchantments.DEATH_DASH, 1));
        // With a death dash axe in the main hand, one press of the sword array key keeps the
        // velocity at zero after the hit, with no armour worn.
        Actions.pressKey(com.jalbero.superenchantment.client.OrbitKeyHandler.SWORD_ARRAY);
        player.setDeltaMovement(Vec3.ZERO);
        zombie(3, 0).doHurtTarget(player);
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
    }
}
