/*
 * Checks the newer enchantment books in the anvil and several of their effects: frostbite from the
 * frost blade, experience scaling from the gambler and spirit marks, the echo chestplate's delayed
 * death and the bleeding curse's timed damage. Books are built through QiBookItem.createBook on
 * each registered item, and anvil results are read from output slot 2. Effects are observed by
 * attacking or hurting an entity, then ticking the level while watching health, effects and
 * experience.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** Issue 6: the new books through the anvil (J30's book, J47), frost blade (J16), experience gambler (J17), echo (J45), bleeding curse (J46). */
class EnchantmentPiecesTest extends ModTestBase {
    /**
     * Casts the registered item to QiBookItem and builds its enchanted book stack.
     */
    private static ItemStack book(Supplier<Item> item) {
        return ((QiBookItem) item.get()).createBook();
    }

    /**
     * Opens an anvil at the origin with the two inputs and returns output slot 2; an empty stack
     * means the anvil refused the combination.
     */
    private ItemStack anvil(ItemStack left, ItemStack right) {
        return Actions.anvil(player, new BlockPos(0, 0, 0), left, right).getSlot(2).getItem();
    }

    /**
     * Places a zombie villager two blocks along z and sets its health, so a value like 0.1 makes
     * any hit lethal.
     */
    private ZombieVillager zombie(float health) {
        ZombieVillager zombie = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        zombie.setPos(0, 0, 2);
        level.addFreshEntity(zombie);
        zombie.setHealth(health);
        return zombie;
    }

    private void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    @Test
    void newBooksThroughTheAnvilGiveTheEnchantedItem() {
        ItemStack chest = anvil(stack(ModItems.REFINED_STEEL_CHESTPLATE.get()), book(ModItems.ENDER_DASH_BOOK));
        assertEquals(1, ModEnchantments.level(chest, ModEnchantments.ENDER_DASH));
        AnvilMenu menu = Actions.anvil(player, new BlockPos(0, 0, 0), enchanted(Items.IRON_SWORD, ModEnchantments.FROST_BLADE, 1),
                book(ModItems.FROST_BLADE_BOOK_1));
        // Frost blade 1 on the sword plus a level-1 book gives level 2 at a cost of 4.
        assertEquals(2, ModEnchantments.level(menu.getSlot(2).getItem(), ModEnchantments.FROST_BLADE));
        assertEquals(4, menu.getCost());
        ItemStack axe = anvil(stack(Items.IRON_AXE), book(ModItems.EXPERIENCE_GAMBLER_BOOK));
        assertEquals(1, ModEnchantments.level(axe, ModEnchantments.EXPERIENCE_GAMBLER));
    }

    @Test
    void enderDashBookRefusesABurstDashChestplate() {
        ItemStack chest = enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), ModEnchantments.BURST_DASH, 1);
        // The anvil must give nothing for a chestplate that already carries burst dash.
        assertTrue(anvil(chest, book(ModItems.ENDER_DASH_BOOK)).isEmpty());
    }

    @Test
    void frostBladeBookRefusesAFireAspectSword() {
        ItemStack sword = enchanted(Items.IRON_SWORD, Enchantments.FIRE_ASPECT, 1);
        assertTrue(anvil(sword, book(ModItems.FROST_BLADE_BOOK_1)).isEmpty());
    }

    @Test
    void featherFallBookGoesOnBootsOnly() {
        ItemStack boots = anvil(stack(ModItems.REFINED_STEEL_BOOTS.get()), book(ModItems.FEATHER_FALL_BOOK));
        assertEquals(1, ModEnchantments.level(boots, ModEnchantments.FEATHER_FALL));
        assertTrue(anvil(stack(ModItems.REFINED_STEEL_CHESTPLATE.get()), book(ModItems.FEATHER_FALL_BOOK)).isEmpty());
    }

    @Test
    void frostBladeHitGivesFrostbiteThatHurtsOverTime() {
        hold(enchanted(Items.IRON_SWORD, ModEnchantments.FROST_BLADE, 2));
        ZombieVillager zombie = zombie(20);
        Actions.attack(player, zombie);
        MobEffectInstance frost = zombie.getEffect(ModMobEffects.FROSTBITE);
        assertEquals(1, frost.getAmplifier());
        // Level 2 gives amplifier 1 and lasts twice the per-level duration.
        assertEquals(2 * FrostBladeEnchantment.DURATION_TICKS_PER_LEVEL, frost.getDuration());
        float hit = zombie.getHealth();
        // After two intervals plus one tick the zombie has lost 2 health per interval, 4 in all.
        tick(2 * FrostbiteEffect.INTERVAL_TICKS + 1);
        assertEquals(hit - 2 * 2, zombie.getHealth(), 1e-4);
    }

    @Test
    void experienceGamblerScalesTheKillsExperience() {
        hold(enchanted(Items.IRON_SWORD, ModEnchantments.EXPERIENCE_GAMBLER, 1));
        ((java.util.Random) player.getRandom()).setSeed(1);
        Actions.attack(player, zombie(0.1F));
        assertEquals(12, player.totalExperience);
    }

    @Test
    void spiritMarkedKillPaysTheMarkedMultiplier() {
        hold(stack(Items.IRON_SWORD));
        ZombieVillager zombie = zombie(0.1F);
        // Marking the kill with a 2.0 multiplier for this player makes a plain-sword kill pay 10
        // experience.
        ExperienceGamblerEvents.markSpiritKill(zombie, player, 2.0F);
        Actions.attack(player, zombie);
        assertEquals(10, player.totalExperience);
    }

    private void lethalHit() {
        // 30 magic damage exceeds the player's 20 health.
        player.hurt(player.damageSources().magic(), 30);
    }

    @Test
    void echoChestplateHoldsALethalHitUntilTheMarkEnds() {
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), ModEnchantments.ECHO, 1));
        lethalHit();
        // The lethal hit leaves health at 0, yet the player is not dead while the echo mark is
        // active.
        assertEquals(0.0F, player.getHealth());
        assertFalse(player.isDeadOrDying());
        assertTrue(EchoEvents.isEchoActive(player));
        // Death is held for SURVIVE_TICKS - 1 ticks and arrives within two more, after which the
        // mark is gone.
        tick(EchoEnchantment.SURVIVE_TICKS - 1);
        assertFalse(player.isDeadOrDying());
        tick(2);
        assertTrue(player.isDeadOrDying());
        assertFalse(EchoEvents.isEchoActive(player));
    }

    @Test
    void echoSecondLethalHitDoesNotExtendTheMark() {
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), ModEnchantments.ECHO, 1));
        lethalHit();
        // A second lethal hit halfway through does not restart the count, so death follows once
        // the original span ends.
        tick(EchoEnchantment.SURVIVE_TICKS / 2);
        lethalHit();
        tick(EchoEnchantment.SURVIVE_TICKS / 2 + 1);
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void echoOnBootsDoesNotHoldTheHit() {
        player.setItemSlot(EquipmentSlot.FEET, enchanted(ModItems.REFINED_STEEL_BOOTS.get(), ModEnchantments.ECHO, 1));
        lethalHit();
        // Echo on boots gives no hold, and the player dies at once.
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void bleedingCurseHurtsAtItsInterval() {
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), ModEnchantments.BLEEDING_CURSE, 1));
        player.setItemSlot(EquipmentSlot.FEET, enchanted(ModItems.REFINED_STEEL_BOOTS.get(), ModEnchantments.BLEEDING_CURSE, 1));
        player.getFoodData().setFoodLevel(10);
        float full = player.getHealth();
        // Ticks until the first damage, for at most one interval, so the test does not depend on
        // where in the interval the curse's timer starts.
        for (int i = 0; i < BleedingCurseEnchantment.INTERVAL_TICKS && player.getHealth() == full; i++) {
            tick(1);
        }
        // Two cursed pieces still cost one DAMAGE_PER_INTERVAL each interval. No hit comes in the
        // next INTERVAL_TICKS - 1 ticks, and the second arrives on the tick after.
        assertEquals(full - BleedingCurseEnchantment.DAMAGE_PER_INTERVAL, player.getHealth());
        tick(BleedingCurseEnchantment.INTERVAL_TICKS - 1);
        assertEquals(full - BleedingCurseEnchantment.DAMAGE_PER_INTERVAL, player.getHealth());
        tick(1);
        assertEquals(full - 2 * BleedingCurseEnchantment.DAMAGE_PER_INTERVAL, player.getHealth());
    }
}
