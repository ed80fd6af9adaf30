/*
 * Drives the rainbow bridge item held in the main hand against whatever the off hand holds,
 * through bridge. The tests check the converted stack, the levels and bridges spent and the
 * player's last chat message. They also cover the curse countdown after a use with too few levels
 * and anvil refusal. Further cases cover the 9999 maximum durability that ticking keeps on rainbow
 * gear, and which gear survives death with and without keepInventory.
 */
package com.jalbero.superenchantment;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;
import standin.Actions;

import static org.junit.jupiter.api.Assertions.*;

/** J48 rainbow bridge, J49 its curse, J50 anvil refusal and 9999 durability, J59 rainbow gear kept on death. */
class RainbowBridgeTest extends ModTestBase {

    private ItemStack bridge(ItemStack target) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_BRIDGE.get()));
        player.setItemInHand(InteractionHand.OFF_HAND, target);
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        // The off-hand stack is read again after use because the conversion can replace it with a
        // different item.
        return player.getOffhandItem();
    }

    private String lastMessage() {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    @Test
    void bridgeMakesRainbowGearForFiftyLevelsEach() {
        // 160 levels pay for three conversions at 50 each, leaving 10, and the star afterwards
        // costs nothing.
        player.experienceLevel = 160;
        ItemStack sword = bridge(stack(Items.IRON_SWORD));
        assertTrue(sword.is(ModItems.RAINBOW_SWORD.get()));
        // A vanilla iron sword is replaced by the mod's rainbow sword, with sword data starting at
        // 1.
        assertEquals(1F, RainbowSwordData.get(sword));
        assertTrue(player.getMainHandItem().isEmpty(), "one bridge used up");
        // The first use emptied the main hand; bridge puts a fresh bridge there before every use.
        ItemStack bow = bridge(stack(ModItems.RAINBOW_BOW.get()));
        assertEquals(1, ModEnchantments.level(bow, ModEnchantments.RAINBOW_BRIDGE));
        ItemStack axe = bridge(stack(Items.IRON_AXE));
        // An axe stays an iron axe but gains RAINBOW_BRIDGE at level 1 and a maximum durability of
        // 9999.
        assertTrue(axe.is(Items.IRON_AXE));
        assertEquals(1, ModEnchantments.level(axe, ModEnchantments.RAINBOW_BRIDGE));
        assertEquals(9999, axe.getMaxDamage());
        assertEquals(10, player.experienceLevel);
        assertTrue(lastMessage().contains("crossed the Rainbow Bridge"), lastMessage());
        assertTrue(bridge(stack(Items.NETHER_STAR)).is(ModItems.RAINBOW_STAR.get()));
        assertEquals(10, player.experienceLevel, "the star costs no levels");
        // Unlike the gear conversions, turning the star leaves the bridge in the hand.
        assertFalse(player.getMainHandItem().isEmpty(), "nor the bridge");
    }

    @Test
    void enchantedOrRainbowGearIsRefusedAndKeepsLevelsAndBridge() {
        player.experienceLevel = 60;
        // An already enchanted sword comes back unchanged, with a refusal message.
        assertTrue(bridge(enchanted(Items.IRON_SWORD, ModEnchantments.SWORD_QI, 1)).is(Items.IRON_SWORD));
        assertEquals("The item must not be enchanted", lastMessage());
        bridge(stack(ModItems.RAINBOW_SWORD.get()));
        assertEquals("The item is already rainbow gear", lastMessage());
        // Neither refusal spends levels or the bridge.
        assertEquals(60, player.experienceLevel);
        assertFalse(player.getMainHandItem().isEmpty());
    }

    @Test
    void onlyASingleNetherStarTurns() {
        // A stack of two stars is refused and kept whole.
        ItemStack stars = bridge(new ItemStack(Items.NETHER_STAR, 2));
        assertTrue(stars.is(Items.NETHER_STAR));
        assertEquals(2, stars.getCount());
        assertEquals("Hold exactly one Nether Star", lastMessage());
    }

    @Test
    void emptyOffHandIsToldToHoldSomething() {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_BRIDGE.get()));
        // With nothing in the off hand the use returns FAIL.
        assertEquals(InteractionResult.FAIL, Actions.useItem(player, InteractionHand.MAIN_HAND));
        assertEquals("Hold an item in your off hand", lastMessage());
    }

    @Test
    void tooFewLevelsCurseTheUserToExplodeAfterFiveSeconds() {
        // 49 is one short of the 50 needed; this starts the curse without spending levels or
        // changing the sword.
        player.experienceLevel = 49;
        assertTrue(bridge(stack(Items.IRON_SWORD)).is(Items.IRON_SWORD));
        assertEquals(49, player.experienceLevel);
        assertEquals("Not enough levels: the Rainbow Bridge curses you!", lastMessage());
        // After 60 ticks a second failed use does not restart the curse: the player is alive at
        // tick 99 (60 plus 39) and dead by tick 101, so the curse ends about 100 ticks after the
        // first failure.
        tick(60);
        bridge(stack(Items.IRON_SWORD));
        assertTrue(player.isAlive());
        assertFalse(level.particles.isEmpty(), "the curse aura");
        tick(39);
        assertTrue(player.isAlive());
        tick(2);
        assertTrue(player.isDeadOrDying(), "a second failed use does not restart the countdown");
        assertEquals("The rainbow curse explodes!", lastMessage());
    }

    @Test
    void anvilRefusesRainbowGearAndTheBridge() {
        ItemStack gear = enchanted(Items.IRON_AXE, ModEnchantments.RAINBOW_BRIDGE, 1);
        // Output slot 2 must stay empty both when rainbow gear is the left input and when the
        // bridge is the right input.
        assertTrue(Actions.anvil(player, new BlockPos(0, 64, 0), gear, stack(Items.IRON_AXE)).getSlot(2).getItem().isEmpty());
        assertTrue(Actions.anvil(player, new BlockPos(0, 64, 0), stack(Items.IRON_AXE),
                stack(ModItems.RAINBOW_BRIDGE.get())).getSlot(2).getItem().isEmpty());
    }

    @Test
    void rainbowGearInTheInventoryIsKeptAt9999Durability() {
        ItemStack gear = enchanted(Items.IRON_AXE, ModEnchantments.RAINBOW_BRIDGE, 1);
        ItemStack plain = stack(Items.IRON_AXE);
        player.getInventory().setItem(1, gear);
        player.getInventory().setItem(2, plain);
        int before = plain.getMaxDamage();
        // After 20 ticks the enchanted axe's max damage component is 9999, while the plain axe
        // keeps its own maximum.
        tick(20);
        assertEquals(9999, gear.get(DataComponents.MAX_DAMAGE));
        assertEquals(before, plain.getMaxDamage());
    }

    private ServerPlayer dieAndRespawn() {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_SWORD.get()));
        player.getInventory().add(stack(Items.IRON_AXE));
        player.kill();
        // respawn returns a new player object, so the old body and the respawned player can be
        // compared.
        return Actions.respawn();
    }

    @Test
    void rainbowGearComesBackAfterRespawn() {
        ServerPlayer fresh = dieAndRespawn();
        // The old body no longer holds the rainbow sword and the new player does, but the plain
        // iron axe, not rainbow gear, does not come back.
        assertTrue(player.getInventory().items.stream().noneMatch(s -> s.is(ModItems.RAINBOW_SWORD.get())), "taken off the body");
        assertTrue(fresh.getInventory().items.stream().anyMatch(s -> s.is(ModItems.RAINBOW_SWORD.get())));
        assertTrue(fresh.getInventory().items.stream().noneMatch(s -> s.is(Items.IRON_AXE)));
    }

    @Test
    void keepInventoryLeavesRainbowGearWhereItIs() {
        // With keepInventory on, the rainbow sword is simply left in the original player's main
        // hand.
        level.getGameRules().values.put(GameRules.RULE_KEEPINVENTORY, true);
        dieAndRespawn();
        assertTrue(player.getMainHandItem().is(ModItems.RAINBOW_SWORD.get()));
    }
}
