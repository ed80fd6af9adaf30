// Stand-in for Minecraft's DefaultAttributes: each living type's attribute supplier, filled by EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;

import java.util.HashMap;
import java.util.Map;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /** For living types nobody registered (vanilla ones the host spawns, or a mod type left out). */
    private static final AttributeSupplier FALLBACK = AttributeSupplier.builder().add(Attributes.MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED).add(Attributes.ATTACK_DAMAGE).build();
    private static final AttributeSupplier PLAYER = AttributeSupplier.builder().add(Attributes.MAX_HEALTH, 20.0)
            .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.ATTACK_SPEED, 4.0).build();

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /**
     * A type nobody registered gets a fallback here; Minecraft has none.
     */
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.getOrDefault(type, type == EntityType.PLAYER ? PLAYER : FALLBACK);
    }
}
