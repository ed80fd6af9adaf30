/*
 * Presses the mod's key mappings on the client and checks the result on the player: burst and
 * ender dash from the chestplate, orbit from a held sword, and summoning a dragon or opening the
 * sword array from the same key. Mappings are looked up by their registered name under the mod's
 * prefix. Gear is given at level 1 by wear and hold, and entity lookups cover a 200-block cube
 * around the origin. Dash cooldowns are read from the matching book items, so each dash is checked
 * against its own book.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Actions;

/** J29, J30, J38, J40, J43: the mod's key mappings pressed on the client act on the server. */
class KeySkillsTest extends ModTestBase {
    private void press(String key) {
        // Prepends the mod's key prefix to the short name before looking the mapping up.
        Actions.pressKey(KeyMapping.ALL.get("key.superenchantment." + key));
    }

    private void wear(ResourceKey<Enchantment> key) {
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), key, 1));
    }

    private void hold(Item item, ResourceKey<Enchantment> key) {
        // A null key gives a plain stack, so a test can hold the item without the enchantment.
        player.setItemInHand(InteractionHand.MAIN_HAND, key == null ? stack(item) : enchanted(item, key, 1));
    }

    private <T extends net.minecraft.world.entity.Entity> List<T> around(Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-100, -100, -100, 100, 100, 100));
    }

    @Test
    void burstDashKeyPushesAlongTheLookAndOnlyBurstActs() {
        wear(ModEnchantments.BURST_DASH);
        Vec3 start = player.position();
        press("burst_dash");
        Vec3 motion = player.getDeltaMovement();
        // Burst dash sets velocity along the look (z at yaw 0) to DASH_VELOCITY without moving the
        // player on the press, and starts only the burst book's cooldown.
        assertEquals(BurstDashEnchantment.DASH_VELOCITY, motion.z, 1e-6);
        assertEquals(0.0, motion.x, 1e-6);
        assertEquals(0.0, player.position().distanceTo(start), 1e-6);
        assertTrue(player.getCooldowns().isOnCooldown(ModItems.BURST_DASH_BOOK.get()));
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.ENDER_DASH_BOOK.get()));
    }

    @Test
    void enderDashKeyTeleportsAndItsCooldownRefusesASecondPress() {
        wear(ModEnchantments.ENDER_DASH);
        Vec3 start = player.position();
        press("burst_dash");
        // Ender dash moves the player 8 blocks along z with no leftover z velocity; the second
        // press falls inside the cooldown and leaves z at 8.
        assertEquals(0.0, player.position().distanceTo(start.add(0, 0, 8)), 1e-6);
        assertEquals(0.0, player.getDeltaMovement().z, 1e-6);
        assertFalse(player.getCooldowns().isOnCooldown(ModItems.BURST_DASH_BOOK.get()));
        press("burst_dash");
        assertEquals(8.0, player.getZ(), 1e-6);
    }

    @Test
    void enderDashStopsHalfABlockShortOfAWall() {
        wear(ModEnchantments.ENDER_DASH);
        // A dirt block at z=4 stops the dash at z=3.5, half a block before the block's face.
        level.setBlock(new BlockPos(0, 1, 4), Blocks.DIRT.defaultBlockState(), 3);
        press("burst_dash");
        assertEquals(3.5, player.getZ(), 1e-6);
    }

    @Test
    void orbitKeySendsTheSwordAroundAndAnEmptyHandRetrievesIt() {
        hold(Items.DIAMOND_SWORD, ModEnchantments.ORBIT);
        press("toggle_orbit");
        // The sword leaves the hand and becomes one orbiting entity holding the same item.
        assertTrue(player.getMainHandItem().isEmpty());
        List<OrbitingItemEntity> orbiting = around(OrbitingItemEntity.class);
        assertEquals(1, orbiting.size());
        assertEquals(Items.DIAMOND_SWORD, orbiting.get(0).getItem().getItem());
        tick(1);
        // After one tick, a right-click with an empty hand brings it back, removes the entity and
        // drops the orbit count to 0.
        Actions.rightClickAir(player);
        assertEquals(Items.DIAMOND_SWORD, player.getMainHandItem().getItem());
        assertTrue(orbiting.get(0).isRemoved());
        assertEquals(0, OrbitEvents.orbitingCount(player));
    }

    @Test
    void orbitingSwordComesBackToThePlayerAfterRespawn() {
        hold(Items.DIAMOND_SWORD, ModEnchantments.ORBIT);
        press("toggle_orbit");
        player.kill();
        var fresh = Actions.respawn();
        // The orbiting sword is returned to the respawned player's inventory, and no orbiting
        // entity stays in the level.
        assertTrue(fresh.getInventory().items.stream().anyMatch(s -> s.is(Items.DIAMOND_SWORD)));
        assertTrue(around(OrbitingItemEntity.class).isEmpty());
    }

    @Test
    void orbitKeyKeepsASwordWithoutTheEnchantment() {
        hold(Items.DIAMOND_SWORD, null);
        press("toggle_orbit");
        assertEquals(Items.DIAMOND_SWORD, player.getMainHandItem().getItem());
        assertTrue(around(OrbitingItemEntity.class).isEmpty());
    }

    @Test
    void summonKeySummonsTheDragonWhichFliesAlongTheLook() {
        hold(ModItems.DRAGON_SWORD.get(), ModEnchantments.SUMMON);
        // With the dragon sword this key summons a dragon instead of opening the array; the dragon
        // is owned by the player and starts at full max health.
        press("sword_array");
        List<SummonedDragonEntity> dragons = around(SummonedDragonEntity.class);
        assertEquals(1, dragons.size());
        SummonedDragonEntity dragon = dragons.get(0);
        assertEquals(player.getUUID(), dragon.getOwnerId());
        assertEquals(dragon.getAttributeValue(Attributes.MAX_HEALTH), dragon.getHealth(), 1e-6);
        assertTrue(dragon.getHealth() > 0);
        assertFalse(SwordArrayEvents.isActive(player));
        tick(10);
        // After 10 ticks the dragon has flown beyond z=8 along the player's look.
        assertTrue(dragon.getZ() > 8.0, "z " + dragon.getZ());
    }

    @Test
    void summonKeyOnCooldownSummonsNoSecondDragon() {
        hold(ModItems.DRAGON_SWORD.get(), ModEnchantments.SUMMON);
        press("sword_array");
        // The second press falls inside the cooldown, leaving one dragon and posting a chat line
        // that starts with the cooldown text.
        press("sword_array");
        assertEquals(1, around(SummonedDragonEntity.class).size());
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().startsWith("Summon cooling down")));
    }

    @Test
    void swordArrayKeyOpensTheArrayWhichDrawsAndClosesOnTheNextPress() {
        hold(Items.DIAMOND_SWORD, ModEnchantments.SWORD_ARRAY);
        press("sword_array");
        assertTrue(SwordArrayEvents.isActive(player));
        assertTrue(around(SummonedDragonEntity.class).isEmpty());
        // Clearing the particles, then ticking one emit interval, shows that the open array itself
        // produced the enchant particle.
        level.particles.clear();
        tick(SwordArrayEnchantment.ENCHANT_EMIT_INTERVAL);
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == SwordArrayEnchantment.ENCHANT_PARTICLE));
        // A second press of the same key closes the array.
        press("sword_array");
        assertFalse(SwordArrayEvents.isActive(player));
    }

    @Test
    void swordArrayKeyDoesNothingWithAPlainSword() {
        hold(Items.DIAMOND_SWORD, null);
        press("sword_array");
        assertFalse(SwordArrayEvents.isActive(player));
    }
}
