// Stand-in for Minecraft's MappedRegistry: a built-in registry, or a data-driven one whose
// entries are read on first lookup from the data files (a key without its file throws).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Function<Identifier, T> dataLoader;
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<Identifier, T> dataLoader) {
        this.key = key;
        this.dataLoader = dataLoader;
    }

    public Holder.Reference<T> register(Identifier id, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        entries.put(id, holder);
        return holder;
    }

    @Override
    public synchronized Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entries.get(entryKey.location());
        // Data-driven entries are loaded on first lookup here. In Minecraft they are all read from
        // data packs while the server loads, before any lookup.
        if (holder == null && dataLoader != null) {
            T loaded = dataLoader.apply(entryKey.location());
            holder = loaded == null ? null : register(entryKey.location(), loaded);
        }
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key.location() + ": " + entryKey.location());
        }
        return holder;
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> holder = entries.get(id);
        return holder == null ? null : holder.value();
    }
}
