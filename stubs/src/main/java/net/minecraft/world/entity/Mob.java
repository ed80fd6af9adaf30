// Stand-in for Minecraft's Mob: plain, the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final MoveControl moveControl = new MoveControl();
    private final LookControl lookControl = new LookControl();
    private LivingEntity target;
    private boolean persistenceRequired, canPickUpLoot, noAi;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /** Posts LivingChangeTargetEvent; a cancelled event keeps the old target, else the event's target is set. */
    public void setTarget(LivingEntity target) {
        LivingChangeTargetEvent event = NeoForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target));
        if (!event.isCanceled()) {
            this.target = event.getNewAboutToBeSetTarget();
        }
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean requiresCustomPersistence() {
        return persistenceRequired;
    }

    /** The stand-in never despawns mobs; kept for the mod's overrides. */
    public boolean removeWhenFarAway(double distanceSqr) {
        return !requiresCustomPersistence();
    }

    protected boolean shouldDespawnInPeaceful() {
        return false;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    protected void serverAiStep() {
        if (!noAi) {
            customServerAiStep();
        }
    }

    protected void customServerAiStep() {
    }

    @Override
    protected int getExperienceReward() {
        return xpReward;
    }

    /** A melee hit with the mob's attack damage. */
    public boolean doHurtTarget(Entity target) {
        // Only the attack damage is dealt here; the game also adds knockback, enchantment bonuses
        // and fire aspect.
        boolean hit = target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (hit) {
            setLastHurtMob(target);
        }
        return hit;
    }

    /** A player's right-click on this mob (the host's entity interaction). */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData spawnData) {
        return spawnData;
    }

    /** Replaces this mob by a new one of the type at its place (health, name, persistence, optionally equipment kept). */
    public <T extends Mob> T convertTo(EntityType<T> type, boolean keepEquipment) {
        if (isRemoved()) {
            return null;
        }
        T mob = type.create(level());
        // Only position, rotation, no-AI, invulnerability, persistence and, if asked, equipment
        // carry over here; the game also copies the custom name, baby state and silence.
        mob.moveTo(getX(), getY(), getZ(), getYRot(), getXRot());
        mob.setNoAi(noAi);
        mob.setInvulnerable(isInvulnerable());
        if (persistenceRequired) {
            mob.setPersistenceRequired();
        }
        if (keepEquipment) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.setItemSlot(slot, getItemBySlot(slot).copy());
            }
        }
        level().addFreshEntity(mob);
        discard();
        return mob;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("CanPickUpLoot", canPickUpLoot);
        tag.putBoolean("NoAI", noAi);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        canPickUpLoot = tag.getBoolean("CanPickUpLoot");
        noAi = tag.getBoolean("NoAI");
    }
}
