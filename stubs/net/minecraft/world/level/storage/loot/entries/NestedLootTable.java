// Stand-in for Minecraft's NestedLootTable: an entry that rolls another loot table, named by its key.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class NestedLootTable extends LootPoolSingletonContainer {
    /**
     * Holds only a key; Minecraft's entry can hold an inline table instead.
     */
    private final ResourceKey<LootTable> contents;

    private NestedLootTable(ResourceKey<LootTable> contents) {
        this.contents = contents;
    }

    public ResourceKey<LootTable> contents() {
        return contents;
    }

    public static LootPoolSingletonContainer.Builder<?> lootTableReference(ResourceKey<LootTable> contents) {
        return new Builder(contents);
    }

    private static class Builder extends LootPoolSingletonContainer.Builder<Builder> {
        private final ResourceKey<LootTable> contents;

        Builder(ResourceKey<LootTable> contents) {
            this.contents = contents;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new NestedLootTable(contents);
        }
    }
}
