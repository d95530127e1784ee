// Stand-in for Minecraft's LootTable: its pools (the vanilla ones are left out; mods add theirs).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

public record LootTable(List<LootPool> pools) {
    public static Builder lootTable() {
        return new Builder();
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        // Fabric's FabricLootTableBuilder.pool
        public Builder pool(LootPool pool) {
            pools.add(pool);
            return this;
        }

        public LootTable build() {
            return new LootTable(List.copyOf(pools));
        }
    }
}
