/*
 * Tests undead progression (J67: stage, max health, food cap, slower hunger, /zombie set, HUD bar)
 * and stage effects (J68: daylight burning, how mobs treat the player, inverted healing and
 * harming, villagers rising as zombies). Each test stands the player at y 64, raises the stage
 * with the host's /zombie set command or an UNDEAD helmet, ticks, and checks health, food, fire
 * ticks, mob targets or the HUD drawn by ClientFrame. UndeadHud is reset after each test, so HUD
 * state does not leak into the next one. The entity types and potion items are built here so that
 * tests can spawn mobs and drink potions.
 */
package com.jalbero.superenchantment;

import java.util.Optional;
import com.jalbero.superenchantment.client.UndeadHud;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.ClientFrame;

import static org.junit.jupiter.api.Assertions.*;

/** J67 undead progression (stages, health, food cap, hunger, /zombie set, HUD) and J68 its stage effects. */
class UndeadTest extends ModTestBase {
    static final EntityType<Zombie> ZOMBIE = EntityType.Builder.of(Zombie::new, MobCategory.MONSTER).build("zombie");
    static final EntityType<Villager> VILLAGER = EntityType.Builder.of(Villager::new, MobCategory.MISC).build("villager");
    static final EntityType<IronGolem> GOLEM = EntityType.Builder.of(IronGolem::new, MobCategory.MISC).build("iron_golem");
    static final Item POTION = new PotionItem(new Item.Properties());
    static final Item SPLASH_POTION = new ThrowablePotionItem(new Item.Properties());

    /**
     * Moves the player to a fixed block position at y 64 before each test, so the spawns and
     * distances below are measured from it.
     */
    @BeforeEach
    void stand() {
        player.moveTo(0.5, 64, 0.5, 0, 0);
    }

    @AfterEach
    void clearHud() {
        UndeadHud.reset();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double x) {
        T mob = type.create(level);
        mob.moveTo(x, 64, 0.5, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    private void undeadHelmet() {
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(ModItems.REFINED_STEEL_HELMET.get(), ModEnchantments.UNDEAD, 1));
    }

    /**
     * Returns the change in health from drinking; the empty hand shows the potion was drunk and
     * used up.
     */
    private float drink(Holder<Potion> potion) {
        ItemStack stack = stack(POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(potion)));
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        float before = player.getHealth();
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        return player.getHealth() - before;
    }

    // J67
    @Test
    void undeadStageRaisesHealthCapsFoodSlowsHungerAndShowsTheBar() {
        undeadHelmet();
        host.command("/zombie set 2");
        // At stage 2 the maximum health is 32, against 24 at stage 1 and 20 at stage 0.
        assertEquals(32F, player.getMaxHealth());
        assertEquals(12, player.getFoodData().getFoodLevel());
        player.causeFoodExhaustion(4.5F);
        tick(1);
        // Quartered, 4.5 becomes 1.125, below vanilla's drain threshold of 4, so saturation keeps
        // its starting 5.
        assertEquals(5F, player.getFoodData().getSaturationLevel(), "exhaustion quartered at stage 2");
        // Stage 2 begins at 24000 ticks; the one tick run with the helmet on adds one more.
        assertEquals(24001, UndeadStatus.ticks(player));
        GuiGraphics gui = ClientFrame.renderGui(0F, 0, 0);
        assertTrue(gui.strings.stream().anyMatch(t -> t.text().equals("亡灵化 II")));
        assertFalse(ClientFrame.DRAWN_LAYERS.contains(VanillaGuiLayers.FOOD_LEVEL));
        // With food capped at 12, the bar drawn in place of the vanilla food layer shows 6 full
        // icons of 2 points each.
        assertEquals(6, gui.sprites.stream().filter(s -> s.sprite().getPath().equals("hud/food_full")).count());
    }

    @Test
    void progressDecaysWithoutTheHelmetOnlyBelowStageTwo() {
        host.command("/zombie set 1");
        assertEquals(24F, player.getMaxHealth());
        tick(5);
        // Without the helmet, stage 1 falls to stage 0 within 5 ticks and the health bonus goes
        // with it.
        assertEquals(0, UndeadStatus.stage(player));
        assertEquals(20F, player.getMaxHealth());
        host.command("/zombie set 2");
        tick(5);
        // From stage 2 the progress stays at 24000, so decay only happens below stage 2.
        assertEquals(24000, UndeadStatus.ticks(player));
    }

    @Test
    void helmetScalesTheFoodTicksOwnHealingCost() {
        undeadHelmet();
        player.setHealth(10F);
        tick(81);
        // After 81 ticks the food tick has healed exactly one point.
        assertEquals(11F, player.getHealth());
        assertEquals(5F, player.getFoodData().getSaturationLevel(), "the heal's 6 exhaustion halved to 3");
    }

    @Test
    void zombieSetOutOfRangeIsRefused() {
        host.command("/zombie set 5");
        // 5 is refused, leaving stage 0 and normal health.
        assertEquals(0, UndeadStatus.stage(player));
        assertEquals(20F, player.getMaxHealth());
    }

    // J68
    @Test
    void identityBurnsInDaylightAndMobsTreatThePlayerAsUndead() {
        Zombie zombie = spawn(ZOMBIE, 5);
        zombie.setTarget(player);
        Villager villager = spawn(VILLAGER, 4.5);
        IronGolem wild = spawn(GOLEM, 10);
        host.command("/zombie set 4");
        tick(20);
        // At stage 4, twenty ticks of daylight leave the player with 160 fire ticks.
        assertEquals(160, player.getRemainingFireTicks());
        assertNull(zombie.getTarget());
        assertSame(player, wild.getTarget());
        // The villager, spawned at 4.5, is sent away to x 12.5, eight blocks further from the
        // player.
        assertEquals(12.5, villager.getNavigation().getTarget().x, 1e-6);
        zombie.setTarget(player);
        // Setting the target again is undone straight away, so zombies cannot keep the player as a
        // target.
        assertNull(zombie.getTarget());
    }

    @Test
    void anyHelmetShadesButLightArmourBurns() {
        player.setItemSlot(EquipmentSlot.HEAD, stack(ModItems.REFINED_STEEL_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, enchanted(ModItems.REFINED_STEEL_CHESTPLATE.get(), ModEnchantments.LIGHT, 1));
        host.command("/zombie set 2");
        tick(20);
        // A plain helmet prevents burning, yet health ends at 16 when the LIGHT chestplate is
        // worn.
        assertEquals(0, player.getRemainingFireTicks());
        assertEquals(16F, player.getHealth());
    }

    @Test
    void hittingAMonsterMakesItHostileAgain() {
        Zombie calm = spawn(ZOMBIE, 3), angry = spawn(ZOMBIE, 2);
        host.command("/zombie set 4");
        Actions.attack(player, angry);
        assertSame(player, angry.getTarget());
        IronGolem built = spawn(GOLEM, 6);
        built.setPlayerCreated(true);
        // An attack from a calm zombie or a player-built golem is refused; only the zombie the
        // player hit can hurt them.
        assertFalse(player.hurt(level.damageSources().mobAttack(calm), 2F));
        assertFalse(player.hurt(level.damageSources().mobAttack(built), 2F));
        assertTrue(player.hurt(level.damageSources().mobAttack(angry), 2F));
    }

    @Test
    void identityInvertsHealingAndHarming() {
        host.command("/zombie set 4");
        player.setHealth(20F);
        // Healing takes 4 and strong harming gives 4, so health goes 20, then 16, then 20 again.
        assertEquals(-4F, drink(Potions.HEALING));
        assertEquals(4F, drink(Potions.STRONG_HARMING));
        // A splash potion is thrown, not drunk: it is neither used up nor turned on the thrower.
        ItemStack splash = stack(SPLASH_POTION);
        splash.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Potions.HEALING)));
        player.setItemInHand(InteractionHand.MAIN_HAND, splash);
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(1, splash.getCount());
        // Health stays at 20 and the splash potion stays in hand.
        assertEquals(20F, player.getHealth());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack(Items.GOLDEN_APPLE));
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        // A golden apple also takes 4 health at this stage.
        assertEquals(16F, player.getHealth());
    }

    @Test
    void villagerKilledByAnUndeadRisesAsZombieOnHard() {
        host.command("/zombie set 2");
        // The zombie villager appears only on hard difficulty, so it is set before the kill.
        level.difficulty = Difficulty.HARD;
        Villager villager = spawn(VILLAGER, 6);
        villager.hurt(level.damageSources().playerAttack(player), 100F);
        var zombies = level.getEntitiesOfClass(ZombieVillager.class, new AABB(player.blockPosition()).inflate(10));
        assertEquals(1, zombies.size());
        // The zombie villager takes the dead villager's x position of 6.
        assertEquals(6.0, zombies.get(0).getX());
    }
}
