// Stand-in for Minecraft's Player: plain, the members the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    protected FoodData foodData = new FoodData();
    public int experienceLevel, totalExperience;
    public float experienceProgress;
    private int attackStrengthTicker, containerCounter;
    public AbstractContainerMenu containerMenu;
    /** What the player was shown (chat, system and action-bar lines), in order. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    /** Creative mode is the abilities' instabuild in the stand-in. */
    public boolean isCreative() {
        return abilities.instabuild;
    }

    // ---- equipment through the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Ammo for a bow: an arrow in a hand, else the first in the inventory; creative players get a plain arrow. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Only bows get ammo in this stub; the game also serves crossbows and other projectile
        // weapons.
        if (!(weapon.getItem() instanceof BowItem)) {
            return ItemStack.EMPTY;
        }
        for (ItemStack stack : List.of(getOffhandItem(), getMainHandItem())) {
            if (stack.getItem() instanceof ArrowItem) {
                return stack;
            }
        }
        for (ItemStack stack : inventory.items) {
            if (stack.getItem() instanceof ArrowItem) {
                return stack;
            }
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    /**
     * includeThrowerName is ignored; the game sets the player as thrower when it is true.
     */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    /** Opens the provider's menu as the player's current container menu. */
    public OptionalInt openMenu(MenuProvider provider) {
        // Ids here count up without limit; the game's server player wraps them from 100 back to 1.
        containerMenu = provider.createMenu(++containerCounter, inventory, this);
        return OptionalInt.of(containerCounter);
    }

    // ---- food, experience, messages ----

    public void causeFoodExhaustion(float exhaustion) {
        if (!abilities.invulnerable && !level().isClientSide()) {
            foodData.addExhaustion(exhaustion);
        }
    }

    /** Points fill the bar toward the next level; what runs over carries into the next one. */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        // Negative points only zero the progress here; the game takes levels away for them.
        float have = experienceProgress * getXpNeededForNextLevel() + points;
        while (have >= getXpNeededForNextLevel()) {
            have -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = Math.max(0.0F, have / getXpNeededForNextLevel());
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    private int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    // ---- combat ----

    /** 0 right after an attack, 1 once the held item's attack delay (20 / attack speed ticks) has passed. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / delay));
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /**
     * The host's attack: AttackEntityEvent (cancellable), then attack damage scaled by the charge, as a player
     * attack; like the game, the charge restarts before the hit lands.
     */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled() || !target.isAttackable()) {
            return;
        }
        float scale = getAttackStrengthScale(0.5F);
        // Crits, sweeps, knockback and enchantment bonuses of the game's attack are left out; only
        // the charge-scaled base damage lands.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + scale * scale * 0.8F);
        resetAttackStrengthTicker();
        boolean hurt = target.hurt(damageSources().playerAttack(this), damage);
        if (hurt) {
            causeFoodExhaustion(0.1F);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        boolean hurt = super.hurt(source, amount);
        // Each landed hit costs 0.1 here; the game takes exhaustion from the damage type and
        // scales mob damage by difficulty.
        if (hurt) {
            causeFoodExhaustion(0.1F);
        }
        return hurt;
    }

    @Override
    public void jumpFromGround() {
        super.jumpFromGround();
        // Always 0.05 here; the game charges 0.2 for a sprinting jump.
        causeFoodExhaustion(0.05F);
    }

    /** The player's own tick: living tick, food (server), attack charge, cooldowns, touching entities (pickup). */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            foodData.tick(this);
        }
        attackStrengthTicker++;
        cooldowns.tick();
        if (isAlive()) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> !e.isRemoved())) {
                entity.playerTouch(this);
            }
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Unlike the game, no inventory is written, and of the food data only level and
        // saturation, not exhaustion or the tick timer.
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        foodData.setFoodLevel(tag.getInt("foodLevel"));
        foodData.setSaturation(tag.getFloat("foodSaturationLevel"));
    }
}
