/*
 * Tests blessing a cat into a rainbow tail cat, and the rainbow value's charging, decay, client
 * sync and /rainbow command. bless spawns a cat next to the player, uses the given item on it and
 * returns the RainbowTailCatEntity that replaces it, checked to keep the cat's UUID. The decay
 * tests set a value, tick 20 times (one second) and compare against rates read off the assertions:
 * 9 per second above 30, 2 per second at 30 or below, and 2 per second gained from a nearby tail
 * cat. The HUD tests read RainbowHudState, which is filled only from delivered packets.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.RainbowHudState;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Network;

import static org.junit.jupiter.api.Assertions.*;

/** J51 cat blessing and the rainbow tail cat, J52 rainbow value: charge, decay, HUD sync, /rainbow. */
class RainbowValueTest extends ModTestBase {
    /**
     * A cat type sized 0.6 by 0.7, built here only to construct the Cat passed to bless.
     */
    private static final EntityType<Cat> CAT = EntityType.Builder.<Cat>of(Cat::new, MobCategory.CREATURE).sized(0.6F, 0.7F).build("cat");

    private <T extends net.minecraft.world.entity.Entity> List<T> around(Class<T> type) {
        return level.getEntitiesOfClass(type, player.getBoundingBox().inflate(32));
    }

    private RainbowTailCatEntity bless(ItemStack inHand) {
        Cat cat = new Cat(CAT, level);
        cat.setPos(player.getX() + 1, player.getY(), player.getZ());
        level.addFreshEntity(cat);
        player.setItemInHand(InteractionHand.MAIN_HAND, inHand);
        // The interaction must succeed and remove the original cat; get(0) throws if no tail cat
        // was spawned in its place.
        assertEquals(InteractionResult.SUCCESS, Actions.interact(player, cat, InteractionHand.MAIN_HAND));
        assertTrue(cat.isRemoved());
        RainbowTailCatEntity tail = around(RainbowTailCatEntity.class).get(0);
        assertEquals(cat.getUUID(), tail.getUUID());
        return tail;
    }

    private float value() {
        return RainbowValue.get(player);
    }

    @Test
    void furBlessesACatWhoseTailDropsFurWhileTheValueIsFull() {
        RainbowTailCatEntity tail = bless(new ItemStack(ModItems.RAINBOW_FUR.get(), 2));
        assertEquals(1, player.getMainHandItem().getCount());
        assertTrue(tail.isTame());
        assertSame(player, tail.getOwner());
        assertEquals("The cat is blessed with a rainbow tail", player.messages.get(0).getString());
        host.command("/rainbow value 100");
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_SWORD.get()));
        // Using the sword keeps charging, so the value stays full; no fur exists after 199 ticks
        // and one appears on the 200th.
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        tick(199);
        assertTrue(around(ItemEntity.class).isEmpty());
        tick(1);
        assertTrue(around(ItemEntity.class).get(0).getItem().is(ModItems.RAINBOW_FUR.get()));
    }

    @Test
    void theBridgeBlessesACatAndIsKept() {
        // The bridge blesses like fur, but the test expects it to stay in hand afterwards instead
        // of being used up.
        bless(stack(ModItems.RAINBOW_BRIDGE.get()));
        assertTrue(player.getMainHandItem().is(ModItems.RAINBOW_BRIDGE.get()));
    }

    @Test
    void tailCatNearItsOwnerChargesTwoPerSecondAgainstDecay() {
        bless(stack(ModItems.RAINBOW_FUR.get()));
        host.command("/rainbow value 50");
        tick(20);
        assertEquals(43F, value(), 0.01F, "-9/s decay +2/s cat");
    }

    @Test
    void valueSetByCommandDecaysSyncsToTheHudAndShowsInStats() {
        host.command("/rainbow value 50");
        assertEquals("虹值已设为 50.0", player.messages.get(0).getString());
        tick(20);
        // Above 30 the value decays at 9 per second: 50 - 9 = 41.
        assertEquals(41F, value(), 0.01F);
        assertTrue(RainbowHudState.blessed());
        // Packets are sent every 5 ticks, before that tick's decay, so the HUD lags one tick of
        // decay: 9 / 20 = 0.45.
        assertEquals(value() + 0.45F, RainbowHudState.value(), 0.01F, "sent every 5 ticks, before that tick's decay");
        host.command("/rainbow stats");
        assertTrue(player.messages.get(1).getString().startsWith("虹值 41.0 → 宽"), player.messages.get(1).getString());
    }

    @Test
    void valueAtThirtyOrBelowDecaysAtTwoPerSecond() {
        host.command("/rainbow value 30");
        tick(20);
        // At 30 the slower rate applies: 30 - 2 = 28.
        assertEquals(28F, value(), 0.01F);
    }

    @Test
    void aFullyDrawnRainbowBowChargesAndHoldsOffDecayForThreeSeconds() {
        host.command("/rainbow value 10");
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(ModItems.RAINBOW_BOW.get()));
        Actions.drawAndRelease(player, 30);
        float charged = value();
        // Charging runs from the 20th drawn tick to the 30th inclusive, 11 ticks: 10 + 1.25 * 11 =
        // 23.75.
        assertEquals(10F + 1.25F * 11, charged, 0.01F, "1.25 a tick from the 20th drawn tick");
        // The value is unchanged after 55 ticks and lower after 80, bracketing the three-second
        // (60-tick) hold.
        tick(55);
        assertEquals(charged, value(), 0.01F);
        tick(25);
        assertTrue(value() < charged);
    }

    @Test
    void valueOutOfRangeIsRejected() {
        // 150 is outside the accepted range, so the command leaves the player unblessed.
        host.command("/rainbow value 150");
        assertFalse(RainbowValue.isBlessed(player));
    }

    @Test
    void unblessedPlayersAreSyncedAsUnblessed() {
        tick(5);
        // contains compares by equals, so an unblessed player must be sent exactly value 1 with
        // blessed false.
        assertTrue(Network.DELIVERED.contains(new RainbowValuePacket(1F, false)));
        assertFalse(RainbowHudState.blessed());
    }
}
