/*
 * Checks what starting the mod through Game sets up: registry entries, sound events, the detonate
 * key, the combat tab order, injected loot pools and blessing lookups. The last test builds
 * servers over a class loader that hides one data file, to show how each missing file is handled.
 */
package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.renvavio.spear.entity.VampiricBatEntity;
import net.renvavio.spear.item.TheDraupnirItem;

class StartTest {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("renvavio", path);
    }

    @Test
    void startFromFabricModJsonRegistersEverything() throws IllegalAccessException {
        // Constructing a Game runs the mod's start, which fills the registries checked below.
        new Game();
        assertInstanceOf(TheDraupnirItem.class, BuiltInRegistries.ITEM.getValue(id("renvavio")));
        assertNotNull(BuiltInRegistries.ITEM.getValue(id("renvavio_blade")));
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(id("renvavio_projectile")));
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(id("vampiric_bat")));
        assertNotNull(BuiltInRegistries.MOB_EFFECT.getValue(id("vampiric_swarm")));
        int sounds = 0;
        // Only public fields are read. A sound counts when the registry maps its location back to
        // that same instance, and 22 are expected.
        for (Field field : TheDraupnirMod.class.getFields()) {
            if (field.get(null) instanceof SoundEvent sound && BuiltInRegistries.SOUND_EVENT.getValue(sound.location()) == sound) {
                sounds++;
            }
        }
        assertEquals(22, sounds);
        assertTrue(KeyMapping.ALL.containsKey("key.renvavio.detonate"));
    }

    @Test
    void modStartPutsTheDraupnirInTheTabAndLootAndReadsItsEnchantments() {
        Game game = new Game();
        List<ItemStack> combat = CreativeModeTabs.buildCombat();
        // The Draupnir must sit directly after the trident and directly before the mace in the
        // combat tab.
        int trident = combat.indexOf(combat.stream().filter(s -> s.is(Items.TRIDENT)).findFirst().orElseThrow());
        assertTrue(combat.get(trident + 1).is(TheDraupnirMod.renvavio));
        assertTrue(combat.get(trident + 2).is(Items.MACE));

        List<LootPool> pools = game.server.lootTables.get(BuiltInLootTables.ANCIENT_CITY).pools();
        // The ancient city table gets two injected pools, spear then book, each holding a nested
        // table as its first entry. The spear pool rolls exactly once.
        assertEquals(List.of(id("inject/ancient_city_spear"), id("inject/ancient_city_book")),
                pools.stream().map(p -> ((NestedLootTable) p.entries().getFirst()).contents().location()).toList());
        assertEquals(ConstantValue.exactly(1.0F), pools.getFirst().rolls());
        // Simple dungeons get no injected pools.
        assertTrue(game.server.lootTables.get(BuiltInLootTables.SIMPLE_DUNGEON).pools().isEmpty());

        ItemStack blessed = game.enchant(new ItemStack(TheDraupnirMod.renvavio), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        assertTrue(TheDraupnirItem.hasDraupnirsBlessing(blessed, game.level));
        // A different enchantment, even at level 3, is not read as the blessing.
        assertFalse(TheDraupnirItem.hasDraupnirsBlessing(game.enchant(new ItemStack(TheDraupnirMod.renvavio),
                TheDraupnirMod.VAMPIRIC_SWARM_KEY, 3), game.level));
        // The bats' 6 max health is what the bat damage test counts down from.
        assertEquals(6.0F, new VampiricBatEntity(TheDraupnirMod.VAMPIRIC_BAT, game.level).getMaxHealth());
    }

    @Test
    void missingDataFilesFail() {
        Game game = new Game();
        ItemStack blessed = game.enchant(new ItemStack(TheDraupnirMod.renvavio), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        // Without the blessing file, a stack enchanted under the first server is not read as
        // blessed in the new server's level.
        MinecraftServer withoutBlessing = new MinecraftServer(hiding("draupnirs_blessing.json"));
        assertFalse(TheDraupnirItem.hasDraupnirsBlessing(blessed, withoutBlessing.overworld()));
        // A missing loot injection file makes server start throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new MinecraftServer(hiding("ancient_city_book.json")));
    }

    // The classpath without one data file.
    private static ClassLoader hiding(String file) {
        // Any other name is looked up in the test's own loader. Matching by suffix hides the file
        // whatever directory it sits in.
        return new ClassLoader(StartTest.class.getClassLoader()) {
            @Override
            public URL getResource(String name) {
                return name.endsWith(file) ? null : super.getResource(name);
            }
        };
    }
}
