// Stand-in for Minecraft's Registry: ids to values, written once at start.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);

    T getValue(Identifier id);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return ((MappedRegistry<T>) registry).register(id, value);
    }
}
