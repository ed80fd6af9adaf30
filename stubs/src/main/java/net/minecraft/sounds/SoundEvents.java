// Stand-in for Minecraft's SoundEvents: plain, the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Registered under minecraft:<snake_name>; the ones callers use as holders are holders. */
public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst_block_resonate");
    public static final SoundEvent BLAZE_BURN = register("blaze_burn");
    public static final SoundEvent BLAZE_HURT = register("blaze_hurt");
    public static final SoundEvent CAT_AMBIENT = register("cat_ambient");
    public static final SoundEvent CAT_PURR = register("cat_purr");
    public static final SoundEvent CAT_PURREOW = register("cat_purreow");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = register("dragon_fireball_explode");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_DEATH = register("ender_dragon_death");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon_flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent ENDER_DRAGON_HURT = register("ender_dragon_hurt");
    public static final SoundEvent ENDER_DRAGON_SHOOT = register("ender_dragon_shoot");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("firework_rocket_launch");
    public static final SoundEvent GENERIC_EXPLODE = register("generic_explode");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = register("illusioner_cast_spell");
    public static final SoundEvent IRON_GOLEM_REPAIR = register("iron_golem_repair");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = register("lightning_bolt_impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent PLAYER_ATTACK_CRIT = register("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_HURT = register("player_hurt");
    public static final SoundEvent RAVAGER_ROAR = register("ravager_roar");
    public static final SoundEvent SHIELD_BLOCK = register("shield_block");
    public static final SoundEvent TOTEM_USE = register("totem_use");
    public static final SoundEvent TRIDENT_THROW = register("trident_throw");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_NETHERITE = registerHolder("armor_equip_netherite");
    public static final Holder.Reference<SoundEvent> RESPAWN_ANCHOR_DEPLETE = registerHolder("respawn_anchor_deplete");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerHolder("ui_button_click");

    private static SoundEvent register(String name) {
        return registerHolder(name).value();
    }

    private static Holder.Reference<SoundEvent> registerHolder(String name) {
        // Minecraft's own sound ids are dotted paths such as entity.blaze.burn, so these registry
        // keys differ from the game's.
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.registerHolder(id, SoundEvent.createVariableRangeEvent(id));
    }
}
