// Stand-in for Minecraft's DamageSources: plain, the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.Set;

public class DamageSources {
    private static final DamageType GENERIC_KILL = type("genericKill", DamageTypeTags.BYPASSES_INVULNERABILITY);
    /**
     * Only genericKill carries a tag here, whereas Minecraft's data also tags other types, such as
     * magic as bypassing armor.
     */
    private static final DamageType MAGIC = type("magic");
    private static final DamageType INDIRECT_MAGIC = type("indirectMagic");
    private static final DamageType LIGHTNING_BOLT = type("lightningBolt");
    private static final DamageType FREEZE = type("freeze");
    private static final DamageType MOB_ATTACK = type("mob");
    private static final DamageType PLAYER_ATTACK = type("player");
    private static final DamageType ARROW = type("arrow");
    private static final DamageType EXPLOSION = type("explosion.player");

    @SafeVarargs
    private static DamageType type(String msgId, TagKey<DamageType>... tags) {
        return new DamageType(msgId, Set.of(tags));
    }

    public DamageSource genericKill() {
        return new DamageSource(GENERIC_KILL, null, null);
    }

    public DamageSource magic() {
        return new DamageSource(MAGIC, null, null);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return new DamageSource(INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource lightningBolt() {
        return new DamageSource(LIGHTNING_BOLT, null, null);
    }

    public DamageSource freeze() {
        return new DamageSource(FREEZE, null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource(ARROW, arrow, owner);
    }

    /**
     * Always uses the explosion.player type, where Minecraft picks the plain explosion type unless
     * both entities are given.
     */
    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(EXPLOSION, direct, causing);
    }
}
