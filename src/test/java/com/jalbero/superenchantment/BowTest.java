/*
 * Tests rapid fire, overcharge, TNT and homing arrows and the mode wheel by drawing a bow and
 * counting the arrows, ammo, damage, mob health and chat that result. Client mode flags and any
 * open screen are reset before every test, because the homing handler and the Minecraft instance
 * persist between tests. Modes are chosen by pressing the radial-menu key and clicking the opened
 * screen. Announcements are read from the client player's chat list. Arrows are gathered from a
 * 100-block cube around the origin, so a test that shoots more than once discards earlier arrows
 * first.
 */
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
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** J18-J22: rapid fire, overcharge, TNT arrows, homing arrows and the bow modes. */
class BowTest extends ModTestBase {
    /**
     * Clears all five client mode flags and closes any screen, so a mode chosen in one test cannot
     * leak into the next.
     */
    @BeforeEach
    void clientModesOff() {
        HomingSkillClientHandler.onState(false, false, false, false, false);
        Minecraft.getInstance().setScreen(null);
    }

    private void hold(ResourceKey<Enchantment> key, int lvl, int arrows) {
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.BOW, key, lvl));
        player.getInventory().setItem(1, new ItemStack(Items.ARROW, arrows));
    }

    /** Caps Lock opens the wheel; a homing bow's wheel holds Tracking alone, so even a click on the left chooses it. */
    private void chooseTracking() {
        Actions.pressKey(KeyMapping.ALL.get("key.superenchantment.radial_menu"));
        Minecraft mc = Minecraft.getInstance();
        mc.screen.mouseClicked(mc.screen.width / 2 - 60, mc.screen.height / 2, 0);
        // A null screen confirms the click made a choice and closed the wheel.
        assertNull(mc.screen);
    }

    private int ammo() {
        return player.getInventory().getItem(1).getCount();
    }

    /**
     * Holds the draw for the given ticks, releases, and returns every arrow in the cube around the
     * origin, including arrows left by earlier shots.
     */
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

    /**
     * Returns the text of the newest chat message on the client player, or null when no message
     * has arrived.
     */
    private String lastMessage() {
        List<net.minecraft.network.chat.Component> messages = Minecraft.getInstance().player.messages;
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    // J18
    @Test
    void rapidFireFansThreeFourOrFiveArrowsOverThirtyDegrees() {
        // For levels 1 to 3, a full 20-tick draw must give lvl+2 arrows (3, 4, 5). Each arrow uses
        // one ammo, so 64 falls to 61, 60 and 59, and the yaw between the outermost arrows spans
        // 30 degrees.
        for (int lvl = 1; lvl <= 3; lvl++) {
            hold(RAPID_FIRE, lvl, 64);
            List<AbstractArrow> arrows = shoot(20);
            assertEquals(lvl + 2, arrows.size());
            assertEquals(64 - lvl - 2, ammo());
            assertEquals(30f, arrows.stream().map(a -> a.getYRot()).max(Float::compare).get()
                    - arrows.stream().map(a -> a.getYRot()).min(Float::compare).get(), 1e-4);
            // Discarding the arrows keeps the next level's count from including them.
            arrows.forEach(AbstractArrow::discard);
        }
    }

    @Test
    void rapidFireNeedsAFullDraw() {
        hold(RAPID_FIRE, 3, 64);
        // A 10-tick draw yields only the single main arrow.
        assertEquals(1, shoot(10).size());
    }

    @Test
    void rapidFireKeepsOneArrowForTheMainShotWhenAmmoIsShort() {
        // Level 3 would fan five arrows, but with three in stock only three fly and the ammo
        // reaches 0.
        hold(RAPID_FIRE, 3, 3);
        assertEquals(3, shoot(20).size());
        assertEquals(0, ammo());
    }

    // J19
    @Test
    void overchargeStacksWhileDrawnAndTheArrowPiercesWithBonusDamage() {
        // Level 2 with an 85-tick draw reaches 3 stacks, each announced by one amethyst chime, and
        // the pierce level equals that stack count.
        hold(OVERCHARGE, 2, 8);
        ZombieVillager near = mob(0, 6), far = mob(0, 9);
        AbstractArrow arrow = shoot(85).get(0);
        assertEquals(3, level.sounds.stream().filter(s -> s.sound() == SoundEvents.AMETHYST_BLOCK_CHIME).count());
        assertEquals(3, arrow.getPierceLevel());
        tick(1);
        // After one tick the base damage is 2 plus 3 stacks times 4, which is 14 at level 2.
        // Piercing then lets the arrow kill both mobs in line at z=6 and z=9.
        assertEquals(2 + 3 * 4, arrow.getBaseDamage(), 1e-6);
        tick(4);
        assertTrue(near.isDeadOrDying());
        assertTrue(far.isDeadOrDying());
    }

    @Test
    void overchargeCapsAtThreeStacksAndEachReleaseStartsAgain() {
        hold(OVERCHARGE, 1, 8);
        // A 140-tick draw still stops at 3 stacks, giving 2 + 3*2 = 8 at level 1.
        AbstractArrow first = shoot(140).get(0);
        tick(1);
        assertEquals(2 + 3 * 2, first.getBaseDamage(), 1e-6);
        first.discard();
        // The second 20-tick draw starts from zero stacks, so damage falls back to the base 2 and
        // pierce to 0.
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
        // The arrow hits the mob 8 blocks ahead; the blast kills it and leaves the player at full
        // health 20.
        tick(4);
        assertTrue(arrow.isRemoved());
        assertTrue(target.isDeadOrDying());
        assertEquals(20f, player.getHealth());
    }

    @Test
    void tntArrowHittingAWallHurtsAMobBesideIt() {
        hold(TNT_ARROW, 1, 8);
        // The log stops the arrow at z=8, and the mob at (2, 7) is hurt by the blast even though
        // the arrow never touched it.
        level.setBlock(new BlockPos(0, 1, 8), Blocks.OAK_LOG.defaultBlockState(), 3);
        ZombieVillager beside = mob(2, 7);
        AbstractArrow arrow = shoot(20).get(0);
        tick(4);
        assertTrue(arrow.isRemoved());
        assertTrue(beside.getHealth() < 20f);
    }

    // J21
    @Test
    void homingArrowLocksOnAnOffsetMobAndSteersIntoIt() {
        hold(HOMING_ARROW, 1, 8);
        chooseTracking();
        assertEquals("Tracking mode on", lastMessage());
        ZombieVillager target = mob(4, 10);
        AbstractArrow arrow = shoot(20).get(0);
        // One tick after release the arrow has locked onto the mob at x=4 and already drifted to
        // positive x toward it.
        tick(1);
        assertEquals(target.getId(), HomingArrowClientTargets.get(arrow.getId()));
        assertTrue(arrow.getX() > 0);
        tick(5);
        assertTrue(target.getHealth() < 20f);
    }

    @Test
    void homingArrowFliesStraightWithTrackingOff() {
        hold(HOMING_ARROW, 1, 8);
        ZombieVillager target = mob(4, 10);
        AbstractArrow arrow = shoot(20).get(0);
        tick(6);
        // Without Tracking the arrow keeps x at 0 and passes the offset mob.
        assertEquals(0, arrow.getX(), 1e-6);
        assertEquals(20f, target.getHealth());
    }

    @Test
    void homingArrowIgnoresAMobBehindAWall() {
        hold(HOMING_ARROW, 1, 8);
        chooseTracking();
        // The log at (2, 1, 5) sits between shooter and mob, so no lock is made and the stored
        // target stays -1.
        level.setBlock(new BlockPos(2, 1, 5), Blocks.OAK_LOG.defaultBlockState(), 3);
        ZombieVillager hidden = mob(4, 10);
        AbstractArrow arrow = shoot(20).get(0);
        tick(6);
        assertEquals(-1, HomingArrowClientTargets.get(arrow.getId()));
        assertEquals(20f, hidden.getHealth());
    }

    @Test
    void afterRespawnChoosingTrackingAnnouncesOnNotTheLimit() {
        hold(HOMING_ARROW, 1, 8);
        chooseTracking();
        // Dying and respawning turns tracking off on the client; choosing it again must announce
        // it as on.
        player.kill();
        player = Actions.respawn();
        assertFalse(HomingSkillClientHandler.isTracking());
        hold(HOMING_ARROW, 1, 8);
        chooseTracking();
        assertEquals("Tracking mode on", lastMessage());
    }

    // J22
    @Test
    void radialWheelTogglesNoCarveAndTheClientAnnouncesIt() {
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(ModItems.RAINBOW_BOW.get(), RAINBOW_BRIDGE, 1));
        Actions.pressKey(KeyMapping.ALL.get("key.superenchantment.radial_menu"));
        Minecraft mc = Minecraft.getInstance();
        // The click on the left of the wheel selects no-carve. The server flag, the client flag
        // and the chat line all reflect it, and the other three modes stay off.
        mc.screen.mouseClicked(mc.screen.width / 2 - 60, mc.screen.height / 2, 0);
        assertNull(mc.screen);
        assertTrue(BowModes.isNoCarve(player));
        assertFalse(BowModes.isTracking(player) || BowModes.isExplosive(player) || BowModes.isRapid(player));
        assertTrue(HomingSkillClientHandler.isNoCarve());
        assertEquals("No carving mode on", lastMessage());
    }

    @Test
    void rainbowModesAreRefusedWithoutARainbowBow() {
        hold(HOMING_ARROW, 1, 8);
        // Sending the explosive toggle while holding a plain bow leaves the mode off and posts no
        // chat message.
        ModNetwork.sendToggleMode(BowModes.EXPLOSIVE);
        assertFalse(BowModes.isExplosive(player));
        assertNull(lastMessage());
    }
}
