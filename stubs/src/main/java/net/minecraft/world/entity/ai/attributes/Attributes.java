// Stand-in for Minecraft's Attributes: plain, the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0);
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", 4.0);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7);

    private static Holder<Attribute> register(String name, double defaultValue) {
        // Unlike the game's ranged attributes, these keep no bounds, so values go unclamped.
        return BuiltInRegistries.ATTRIBUTE.registerHolder(ResourceLocation.withDefaultNamespace(name),
                new Attribute(defaultValue));
    }
}
