// Stand-in for Minecraft's DefaultAttributes: each living entity type's attributes (a type without them fails).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class DefaultAttributes {
    /**
     * Player and zombie builders are empty here, unlike Minecraft, which gives both their own
     * attributes.
     */
    private static final Map<EntityType<?>, AttributeSupplier.Builder> SUPPLIERS = new HashMap<>(Map.of(
            EntityType.PLAYER, new AttributeSupplier.Builder(),
            EntityType.ZOMBIE, new AttributeSupplier.Builder(),
            EntityType.ENDER_DRAGON, new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 200.0)));

    public static AttributeSupplier.Builder getSupplier(EntityType<?> type) {
        AttributeSupplier.Builder supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No default attributes for " + type.key().location());
        }
        return supplier;
    }

    public static void put(EntityType<?> type, AttributeSupplier.Builder supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
