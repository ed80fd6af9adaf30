/*
 * Tests the rainbow skills cast from the radial wheel. Holding the wheel key opens
 * RadialWheelScreen only while rainbow gear is held. Clicking one of four slices, or releasing the
 * key over a hovered slice, sends that skill to the server. The server results are then checked:
 * the spirit and its qi, the meteor array and its meteors, and the three orbiting swords.
 * Cooldowns, toggle messages and cleanup are checked too. With the rainbow bow held, the same
 * slices set bow modes instead.
 */
package com.jalbero.superenchantment;

import com.jalbero.superenchantment.client.OrbitKeyHandler;
import com.jalbero.superenchantment.client.RadialWheelScreen;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Actions;
import standin.ClientFrame;
import standin.Network;

import static org.junit.jupiter.api.Assertions.*;

/** J55 radial wheel (Caps Lock), J56 rainbow spirit, J57 meteor array, J58 rainbow orbit. */
class RainbowSkillsTest extends ModTestBase {
    private static final Minecraft MC = Minecraft.getInstance();
    /** Slice centres on the 427x240 GUI: spirit (top), meteor (right), orbit (bottom), break blocks (left). */
    private static final int[][] SLICE = {{213, 60}, {273, 120}, {213, 180}, {153, 120}};

    private void hold(ItemStack stack) {
        // One tick runs after the main hand changes, so each later key press comes after the new
        // item has been ticked.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        tick(1);
    }

    /** Caps Lock opens the wheel; a click on the slice chooses it. */
    private void choose(int slice) {
        // pressKey opens the wheel, so the screen is expected to be the wheel when the left-button
        // click reaches the slice centre.
        Actions.pressKey(OrbitKeyHandler.RADIAL_MENU);
        MC.screen.mouseClicked(SLICE[slice][0], SLICE[slice][1], 0);
    }

    private ZombieVillager zombie(double dx) {
        ZombieVillager z = new ZombieVillager(EntityType.ZOMBIE_VILLAGER, level);
        z.setPos(player.getX() + dx, player.getY(), player.getZ());
        level.addFreshEntity(z);
        return z;
    }

    private <T extends Entity> List<T> around(Class<T> type) {
        // The player's bounding box grown by 64 blocks on every side.
        return level.getEntitiesOfClass(type, player.getBoundingBox().inflate(64));
    }

    @Test
    void capsLockWheelHighlightsTheSliceAndCastsItOnRelease() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        OrbitKeyHandler.RADIAL_MENU.press();
        tick(1);
        assertInstanceOf(RadialWheelScreen.class, MC.screen);
        // Rendering with the mouse at (213, 60), the spirit slice centre, highlights Spirit; this
        // hover is what the later release casts.
        GuiGraphics drawn = ClientFrame.renderGui(0F, 213, 60);
        assertTrue(drawn.strings.stream().anyMatch(t -> t.text().equals("Spirit") && t.color() == 0xFFFFFFFF));
        assertTrue(drawn.strings.stream().anyMatch(t -> t.text().equals("Orbit") && t.color() == 0xFFD8E2F0));
        assertTrue(drawn.fills.stream().anyMatch(f -> f.color() == 0x99FFB454), "hovered wedge");
        tick(1);
        assertNotNull(MC.screen, "held key keeps the wheel");
        // The wheel stays open across ticks while the key is held; on the tick after release it
        // closes and casts the spirit.
        OrbitKeyHandler.RADIAL_MENU.release();
        tick(1);
        assertNull(MC.screen);
        assertTrue(Network.DELIVERED.contains(new RainbowSpiritPacket()));
        assertEquals(1, around(RainbowSpiritEntity.class).size());
    }

    @Test
    void reboundWheelKeyHeldKeepsTheWheelOpen() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        // Rebinding to G checks that holding works for a key other than Caps Lock; the finally
        // block restores Caps Lock for later tests.
        OrbitKeyHandler.RADIAL_MENU.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_G));
        try {
            OrbitKeyHandler.RADIAL_MENU.press();
            tick(2);
            assertInstanceOf(RadialWheelScreen.class, MC.screen);
            OrbitKeyHandler.RADIAL_MENU.release();
            tick(1);
            assertNull(MC.screen);
        } finally {
            OrbitKeyHandler.RADIAL_MENU.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_CAPS_LOCK));
        }
    }

    @Test
    void bowWheelClickSendsItsMode() {
        hold(enchanted(ModItems.RAINBOW_BOW.get(), ModEnchantments.RAINBOW_BRIDGE, 1));
        choose(1);
        assertNull(MC.screen);
        assertTrue(Network.DELIVERED.contains(new HomingSkillPacket(1)));
        // Slice 1 on the bow sends HomingSkillPacket(1) and turns on explosive mode for this
        // player.
        assertTrue(BowModes.isExplosive(player));
    }

    @Test
    void noWheelWithoutRainbowGear() {
        hold(stack(Items.IRON_SWORD));
        Actions.pressKey(OrbitKeyHandler.RADIAL_MENU);
        assertNull(MC.screen);
    }

    @Test
    void escapeOrADeadZoneClickClosesWithoutCasting() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        Actions.pressKey(OrbitKeyHandler.RADIAL_MENU);
        MC.screen.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(MC.screen);
        Actions.pressKey(OrbitKeyHandler.RADIAL_MENU);
        // (213, 120) is the centre between the four slice centres, a dead zone that closes the
        // wheel without choosing.
        MC.screen.mouseClicked(213, 120, 0);
        assertNull(MC.screen);
        // Only value and undead sync packets were delivered, so neither close sent a skill.
        assertTrue(Network.DELIVERED.stream().allMatch(p -> p instanceof RainbowValuePacket || p instanceof UndeadSyncPacket));
    }

    @Test
    void spiritCirclesItsOwnerShootsQiAtEnemiesAndFadesAfterTenSeconds() {
        ZombieVillager z = zombie(6);
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(0);
        RainbowSpiritEntity spirit = around(RainbowSpiritEntity.class).get(0);
        // The spirit hovers 1.2 blocks above the player's feet.
        assertEquals(player.getY() + 1.2, spirit.getY(), 1e-6);
        assertEquals("Rainbow spirit summoned", player.messages.get(0).getString());
        tick(10);
        // Ten ticks after summoning one qi is in flight, and two ticks later it has hit the zombie
        // 6 blocks away for QI_DAMAGE.
        assertEquals(1, around(RainbowQiEntity.class).size());
        tick(2);
        assertEquals(z.getMaxHealth() - RainbowSpiritEntity.QI_DAMAGE, z.getHealth(), 1e-4);
        // The spirit lasts through 200 ticks (10 plus 2 plus 188) and is removed on tick 201, ten
        // seconds at 20 ticks a second.
        tick(188);
        assertFalse(spirit.isRemoved());
        tick(1);
        assertTrue(spirit.isRemoved());
    }

    @Test
    void spiritHasATwoSecondCooldown() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(0);
        tick(10);
        // A cast 10 ticks after the first is refused with a message; after 30 more ticks, 40 in
        // all, a second spirit joins the first.
        choose(0);
        assertEquals(1, around(RainbowSpiritEntity.class).size());
        assertEquals("Rainbow spirit cooling down", player.messages.get(1).getString());
        tick(30);
        choose(0);
        assertEquals(2, around(RainbowSpiritEntity.class).size());
    }

    @Test
    void meteorArrayDropsMeteorsOnEnemiesAndTogglesOff() {
        ZombieVillager z = zombie(10);
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(1);
        RainbowArrayEntity array = around(RainbowArrayEntity.class).get(0);
        assertEquals("Meteor array on", player.messages.get(0).getString());
        tick(40);
        RainbowMeteorEntity meteor = around(RainbowMeteorEntity.class).get(0);
        // 40 ticks after the array starts, a meteor appears SPAWN_HEIGHT above the target and has
        // hit it for METEOR_DAMAGE 14 ticks later.
        assertEquals(z.getY() + RainbowMeteorEntity.SPAWN_HEIGHT, meteor.getY(), 1e-6);
        tick(14);
        assertEquals(z.getMaxHealth() - RainbowArrayEntity.METEOR_DAMAGE, z.getHealth(), 1e-4);
        choose(1);
        assertEquals("Meteor array off", player.messages.get(1).getString());
        // After switching off, the array entity is removed within 17 ticks.
        tick(17);
        assertTrue(array.isRemoved());
    }

    @Test
    void meteorArrayLocksAtMostThreeTargetsAnAttack() {
        // Five zombies stand 5 to 9 blocks along +x, yet only three meteors appear after the first
        // attack.
        for (int i = 0; i < 5; i++) zombie(5 + i);
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(1);
        tick(40);
        assertEquals(3, around(RainbowMeteorEntity.class).size());
    }

    @Test
    void orbitBindsThreeSwordsThatHitForTenAndRecall() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(2);
        List<OrbitingItemEntity> swords = around(OrbitingItemEntity.class);
        assertEquals(3, swords.size());
        // All three orbiting entities carry the rainbow sword that was held when the orbit was
        // cast.
        assertTrue(swords.stream().allMatch(s -> s.getItem().is(ModItems.RAINBOW_SWORD.get())));
        ZombieVillager z = zombie(2.5);
        tick(1);
        // A zombie 2.5 blocks away is hit for DAMAGE within one tick.
        assertEquals(z.getMaxHealth() - RainbowOrbitEvents.DAMAGE, z.getHealth(), 1e-4);
        choose(2);
        assertEquals("Rainbow orbit off", player.messages.get(1).getString());
        assertTrue(swords.stream().allMatch(Entity::isRemoved));
    }

    @Test
    void orbitTogglesOffWhateverIsHeld() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(2);
        hold(stack(Items.IRON_SWORD));
        // The iron sword would not open the wheel, so the orbit packet is sent directly; it must
        // still turn the orbit off and remove the swords.
        ModNetwork.sendRainbowOrbit();
        assertFalse(RainbowOrbitEvents.isOrbiting(player));
        assertTrue(around(OrbitingItemEntity.class).isEmpty());
    }

    @Test
    void orbitEndsWhenItsOwnerDies() {
        hold(stack(ModItems.RAINBOW_SWORD.get()));
        choose(2);
        player.kill();
        // One tick after the owner dies the swords are gone and the player no longer counts as
        // orbiting.
        tick(1);
        assertTrue(around(OrbitingItemEntity.class).isEmpty());
        assertFalse(RainbowOrbitEvents.isOrbiting(player));
    }
}
