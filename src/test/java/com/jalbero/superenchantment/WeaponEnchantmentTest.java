/*
 * Tests five weapon enchantments: chain lightning (J32), counterattack (J33), death dash (J34),
 * intimidate (J35) and sword spirit (J44). Each test equips an enchanted item in a chosen slot
 * with hold, spawns zombie villagers with 20 health at fixed spots, acts through Actions
 * (attacking, blocking with a shield, pressing the SWORD_ARRAY key) and ticks. It then checks mob
 * health, effects, movement, lightning bolts, chat messages, delivered packets or spawned
 * SwordSpiritEntity. The constants read from the enchantment and event classes (damageFor,
 * SPEED_BONUS, CRIT_MULTIPLIER, DURATION_TICKS, QI_DAMAGE, MAX_SPIRITS) tie the expected numbers
 * to the mod's own values.
 */
package com.jalbero.superenchantment;

import static org.junit.jupiter.api.Assertions.*;

import com.jalbero.superenchantment.client.OrbitKeyHandler;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Network;

/** J32 chain lightning, J33 counterattack, J34 death dash, J35 intimidate, J44 sword spirit. */
class WeaponEnchantmentTest extends ModTestBase {
    /**
     * Works for any slot, so off-hand shields and swords can be enchanted as easily as main-hand
     * weapons.
     */
    private void hold(EquipmentSlot slot, Item item, ResourceKey<Enchantment> key, int lvl) {
        player.setItemSlot(slot, enchanted(item, key, lvl));
    }

    private ZombieVillager zombie(double x, double z) {
        ZombieVillager mob = EntityType.ZOMBIE_VILLAGER.create(level);
        mob.moveTo(x, 0, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * A fixed 100-block cube around the origin, wide enough to include every mob and bolt spawned
     * here.
     */
    private <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-50, -50, -50, 50, 50, 50));
    }

    private String lastMessage() {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    // ---- J32 chain lightning ----

    @Test
    void chainLightningJumpsThroughThreeEnemiesWithFallingDamage() {
        hold(EquipmentSlot.MAINHAND, Items.IRON_SWORD, ModEnchantments.CHAIN_LIGHTNING, 1);
        // The mobs stand 4 blocks apart along x; e, at 30, is beyond the chain's reach.
        ZombieVillager a = zombie(1, 0), b = zombie(5, 0), c = zombie(9, 0), d = zombie(13, 0), e = zombie(30, 0);
        tick(20);
        Actions.attack(player, a);
        float sword = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // The first target takes the sword's damage plus 4 lightning; each later jump hits one
        // less: 3, 2, then 1, while e is untouched.
        assertEquals(20 - 4 - sword, a.getHealth(), 1e-4);
        assertEquals(17, b.getHealth());
        assertEquals(18, c.getHealth());
        assertEquals(19, d.getHealth());
        assertEquals(20, e.getHealth());
        // Four bolts, one for each mob struck.
        assertEquals(4, all(LightningBolt.class).size());
    }

    @Test
    void chainLightningNeedsAFullChargeAndWaitsItsCooldown() {
        hold(EquipmentSlot.MAINHAND, Items.IRON_SWORD, ModEnchantments.CHAIN_LIGHTNING, 1);
        ZombieVillager a = zombie(1, 0), b = zombie(4, 0);
        // The first attack comes before any ticks, so it is not fully charged and the chain does
        // not trigger.
        Actions.attack(player, a);
        assertEquals(20, b.getHealth());
        tick(20);
        Actions.attack(player, a);
        assertEquals(17, b.getHealth());
        tick(20);
        Actions.attack(player, a);
        // Twenty ticks after the charged hit the chain still does not fire, so its cooldown lasts
        // longer than 20 ticks.
        assertEquals(17, b.getHealth());
    }

    // ---- J33 counterattack ----

    @Test
    void counterattackStrikesWhatIsInFrontTenTicksAfterABlock() {
        hold(EquipmentSlot.OFFHAND, Items.SHIELD, ModEnchantments.COUNTERATTACK, 2);
        ZombieVillager front = zombie(0, 1.5), behind = zombie(0, -1.5);
        Actions.useItem(player, InteractionHand.OFF_HAND);
        // The shield blocks the zombie's attack, so the player keeps 20 health.
        assertFalse(front.doHurtTarget(player));
        assertEquals(20, player.getHealth());
        tick(9);
        assertEquals(20, front.getHealth());
        tick(1);
        // The counter lands on the 10th tick after the block, on the mob in front (+z) only.
        assertEquals(20 - CounterattackEnchantment.damageFor(2), front.getHealth());
        assertEquals(20, behind.getHealth());
    }

    @Test
    void counterattackWaitsOutItsCooldown() {
        hold(EquipmentSlot.OFFHAND, Items.SHIELD, ModEnchantments.COUNTERATTACK, 1);
        ZombieVillager front = zombie(0, 1.5);
        Actions.useItem(player, InteractionHand.OFF_HAND);
        front.doHurtTarget(player);
        tick(10);
        front.doHurtTarget(player);
        tick(20);
        // Level 1 deals 5; the block 10 ticks after the first one starts no second counter.
        assertEquals(15, front.getHealth());
        tick(40);
        ZombieVillager next = zombie(0, 1.5);
        next.doHurtTarget(player);
        tick(10);
        // Seventy ticks after the first block the cooldown has ended, so the next mob is hit for 5
        // again.
        assertEquals(15, next.getHealth());
    }

    // ---- J34 death dash ----

    @Test
    void deathDashKeyCostsBloodShieldsSpeedsAndRams() {
        hold(EquipmentSlot.MAINHAND, Items.IRON_AXE, ModEnchantments.DEATH_DASH, 1);
        ZombieVillager mob = zombie(0, 4);
        Actions.pressKey(OrbitKeyHandler.SWORD_ARRAY);
        assertTrue(Network.DELIVERED.stream().anyMatch(p -> p instanceof DeathDashPacket));
        // The dash costs 4 health and gives 4 absorption, on top of the speed bonus over the base
        // 0.1.
        assertEquals(16, player.getHealth());
        assertEquals(4, player.getAbsorptionAmount());
        assertEquals(0.1 + DeathDashEvents.SPEED_BONUS, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals("Death Dash!", lastMessage());
        mob.moveTo(0, 0, 0.5);
        tick(1);
        float hit = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE) * DeathDashEvents.CRIT_MULTIPLIER;
        // Moved next to the player, the mob is rammed within one tick for attack damage times
        // CRIT_MULTIPLIER.
        assertEquals(20 - hit, mob.getHealth(), 1e-4);
        tick(DeathDashEnchantment.DURATION_TICKS);
        assertEquals(0, player.getAbsorptionAmount());
        // Once DURATION_TICKS have passed, the absorption and speed bonus are gone.
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void deathDashRefusesDuringCooldownAndWithoutTheEnchantment() {
        hold(EquipmentSlot.MAINHAND, Items.IRON_AXE, ModEnchantments.DEATH_DASH, 1);
        Actions.pressKey(OrbitKeyHandler.SWORD_ARRAY);
        tick(60);
        Actions.pressKey(OrbitKeyHandler.SWORD_ARRAY);
        assertEquals(16, player.getHealth());
        // Sixty ticks into the cooldown a second press is refused, with 7 seconds left, and no
        // health is spent.
        assertEquals("Death Dash cooling down: 7 s", lastMessage());
        player.setItemSlot(EquipmentSlot.MAINHAND, stack(Items.DIAMOND_AXE));
        Actions.pressKey(OrbitKeyHandler.SWORD_ARRAY);
        assertEquals(16, player.getHealth());
        // Without the enchantment the press does nothing and adds no message, so there are still
        // two.
        assertEquals(2, player.messages.size());
    }

    // ---- J35 intimidate ----

    @Test
    void intimidateWeakensBlindsAndPanicsOrFreezes() {
        hold(EquipmentSlot.MAINHAND, Items.IRON_SWORD, ModEnchantments.INTIMIDATE, 2);
        ZombieVillager mob = zombie(1, 0);
        mob.setTarget(player);
        Actions.attack(player, mob);
        MobEffectInstance fear = mob.getEffect(ModMobEffects.INTIMIDATE);
        // Level 2 gives 200 ticks each of the fear effect, weakness and blindness.
        assertEquals(200, fear.getDuration());
        assertEquals(200, mob.getEffect(MobEffects.WEAKNESS).getDuration());
        assertEquals(200, mob.getEffect(MobEffects.BLINDNESS).getDuration());
        mob.setDeltaMovement(0.3, 0, 0.3);
        tick(1);
        // Amplifier 0 makes the mob give up its target; any higher amplifier zeroes its horizontal
        // movement instead.
        if (fear.getAmplifier() == 0) {
            assertNull(mob.getTarget());
        } else {
            assertEquals(0, mob.getDeltaMovement().x);
            assertEquals(0, mob.getDeltaMovement().z);
        }
    }

    @Test
    void intimidateCountsOnlyInTheMainHand() {
        hold(EquipmentSlot.OFFHAND, Items.IRON_SWORD, ModEnchantments.INTIMIDATE, 2);
        ZombieVillager mob = zombie(1, 0);
        Actions.attack(player, mob);
        // Held in the off hand, the enchantment applies no effect when attacking.
        assertFalse(mob.hasEffect(ModMobEffects.INTIMIDATE));
        assertFalse(mob.hasEffect(MobEffects.WEAKNESS));
    }

    // ---- J44 sword spirit ----

    @Test
    void swordSpiritRisesForTheSwordAndFiresQiAtEnemies() {
        hold(EquipmentSlot.OFFHAND, Items.DIAMOND_SWORD, ModEnchantments.SWORD_SPIRIT, 1);
        tick(20);
        List<SwordSpiritEntity> spirits = all(SwordSpiritEntity.class);
        assertEquals(1, spirits.size());
        assertEquals(player.getUUID(), spirits.get(0).getOwnerUUID());
        // The spirit belongs to the player and carries the enchanted diamond sword.
        assertTrue(spirits.get(0).getSpiritSword().is(Items.DIAMOND_SWORD));
        ZombieVillager mob = zombie(4, 0);
        tick(60);
        // Within 60 ticks the spirit's qi has hit the mob 4 blocks away exactly once.
        assertEquals(20 - SwordSpiritEntity.QI_DAMAGE, mob.getHealth());
    }

    @Test
    void swordSpiritsAreCappedAtEightAndLeaveWithTheSwords() {
        for (int i = 0; i < 9; i++) {
            // Nine enchanted swords fill inventory slots 0 to 8, one more than the cap.
            player.getInventory().items.set(i, enchanted(Items.IRON_SWORD, ModEnchantments.SWORD_SPIRIT, 1));
        }
        tick(20);
        assertEquals(SwordSpiritEvents.MAX_SPIRITS, all(SwordSpiritEntity.class).size());
        for (int i = 0; i < 9; i++) player.getInventory().items.set(i, ItemStack.EMPTY);
        tick(20);
        // Once the swords are cleared, every spirit is gone within 20 ticks.
        assertEquals(0, all(SwordSpiritEntity.class).size());
    }
}
