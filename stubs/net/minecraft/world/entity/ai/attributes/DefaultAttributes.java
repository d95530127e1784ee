// Stand-in for Minecraft's DefaultAttributes: each living entity type's attributes (a type without them fails).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ambient.Bat;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.PLAYER, new AttributeSupplier.Builder().build(),
            EntityType.ZOMBIE, new AttributeSupplier.Builder().build(),
            EntityType.BAT, Bat.createAttributes().build(),
            EntityType.ENDER_DRAGON, new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 200.0).build()));

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No default attributes for " + type);
        }
        return supplier;
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
