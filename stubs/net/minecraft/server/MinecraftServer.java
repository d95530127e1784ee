// Stand-in for Minecraft's MinecraftServer: at start it reads the data files (enchantments, loot tables)
// from the classpath, builds the vanilla chest loot tables and lets Fabric's loot events modify them.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

public class MinecraftServer implements Executor {
    private final ClassLoader data;
    private final RegistryAccess registryAccess;
    public final Map<ResourceKey<LootTable>, LootTable> lootTables = new LinkedHashMap<>();
    private final ServerLevel overworld;

    public MinecraftServer() {
        this(MinecraftServer.class.getClassLoader());
    }

    // data: where the data files are read from.
    public MinecraftServer(ClassLoader data) {
        this.data = data;
        this.registryAccess = RegistryAccess.of(Map.of(Registries.ENCHANTMENT, new MappedRegistry<>(Registries.ENCHANTMENT, id -> {
            JsonObject json = readData("enchantment", id);
            return json == null ? null : new Enchantment(json.get("max_level").getAsInt());
        })));
        for (ResourceKey<LootTable> key : List.of(BuiltInLootTables.ANCIENT_CITY, BuiltInLootTables.SIMPLE_DUNGEON)) {
            // Each table starts with no pools, so it holds only what the listeners add. In
            // Minecraft the vanilla chest tables have their own pools, and every loaded table goes
            // through MODIFY.
            LootTable.Builder builder = LootTable.lootTable();
            for (LootTableEvents.Modify listener : LootTableEvents.MODIFY.listeners()) {
                listener.modifyLootTable(key, builder, LootTableSource.VANILLA, registryAccess);
            }
            LootTable table = builder.build();
            for (LootPool pool : table.pools()) {
                for (LootPoolEntryContainer entry : pool.entries()) {
                    // A nested table with no file stops startup here. Minecraft's loot table
                    // validation only logs such problems.
                    if (entry instanceof NestedLootTable nested && readData("loot_table", nested.contents().location()) == null) {
                        throw new IllegalStateException("Loot table " + key.location() + " names missing table " + nested.contents().location());
                    }
                }
            }
            lootTables.put(key, table);
        }
        this.overworld = new ServerLevel(this);
    }

    private JsonObject readData(String folder, Identifier id) {
        try (InputStream in = data.getResourceAsStream("data/" + id.namespace() + "/" + folder + "/" + id.path() + ".json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + folder + " " + id, e);
        }
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public void tick() {
        overworld.tick();
    }

    // The stand-in runs on one thread: a task runs at once.
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
