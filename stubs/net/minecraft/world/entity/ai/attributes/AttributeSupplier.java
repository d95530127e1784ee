// Stand-in for Minecraft's AttributeSupplier: an entity type's base attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeSupplier {
    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public double getBaseValue(Holder<Attribute> attribute) {
            // An attribute that was never added gives its default here, whereas Minecraft's
            // AttributeSupplier throws for it.
            return values.getOrDefault(attribute, attribute.value().defaultValue());
        }
    }
}
