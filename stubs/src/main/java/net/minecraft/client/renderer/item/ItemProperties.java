// Stand-in for Minecraft's ItemProperties: plain, the members the mod calls.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, Property>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, Property property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, property);
    }

    /** Host: the property registered for the item under id, or null. */
    public static Property get(Item item, ResourceLocation id) {
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }

    @FunctionalInterface
    public interface Property {
        float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed);
    }
}
