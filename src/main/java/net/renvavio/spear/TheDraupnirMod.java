/*
 * Registers, at class load, the mod's items, two entity types, the enchantment keys, all its sound
 * events and a mob effect as static fields, then hooks them into the game in onInitialize: bat
 * attributes, a creative-tab entry, the detonate network receiver and loot injection into ancient
 * city chests. Static initializers run before onInitialize, so every registered object already
 * exists when the hooks reference it. Detonation is driven from the client: a key hold is sent as
 * a ServerboundDetonatePayload carrying a mega flag, and the receiver here turns it into a
 * TheDraupnirItem.detonateAllSpears call for the sending player.
 */
package net.renvavio.spear;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.renvavio.spear.effect.VampiricSwarmEffect;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.VampiricBatEntity;
import net.renvavio.spear.item.TheDraupnirItem;
import net.renvavio.spear.network.ServerboundDetonatePayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TheDraupnirMod implements ModInitializer {

    /**
     * Namespace for every identifier built in this class and the name of the shared logger.
     */
    public static final String MOD_ID = "renvavio";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The key is built on its own because Item.Properties.setId needs it before registration; it
     * and the registration below both use the path "renvavio" and should stay in step.
     */
    public static final ResourceKey<Item> renvavio_KEY = ResourceKey.create(
            Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "renvavio"));

    /**
     * Modifiers use ADD_VALUE on the player's base stats and apply only in the main hand. With the
     * usual player bases of 1.0 damage and 4.0 speed, that gives 1.0 + 2.5 = 3.5 attack damage and
     * 4.0 - 2.67 = 1.33 attacks per second; held in the off hand the item adds neither. Reusing
     * Item.BASE_ATTACK_DAMAGE_ID and BASE_ATTACK_SPEED_ID makes them count as the item's base
     * stats.
     */
    public static final Item renvavio = Registry.register(
            BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath(MOD_ID, "renvavio"),
            new TheDraupnirItem(new Item.Properties()
                    .setId(renvavio_KEY)
                    .durability(1250)
                    .rarity(Rarity.EPIC)
                    .attributes(ItemAttributeModifiers.builder()
                            .add(Attributes.ATTACK_DAMAGE,
                                    new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID, 2.5, AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .add(Attributes.ATTACK_SPEED,
                                    new AttributeModifier(Item.BASE_ATTACK_SPEED_ID, -2.67, AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .build())));

    public static final ResourceKey<Item> renvavio_blade_KEY = ResourceKey.create(
            Registries.ITEM, Identifier.fromNamespaceAndPath(MOD_ID, "renvavio_blade"));
    /**
     * A plain item with only its id set, so it takes every default property, with no durability
     * and no attribute modifiers.
     */
    public static final Item renvavio_blade = Registry.register(
            BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath(MOD_ID, "renvavio_blade"),
            new Item(new Item.Properties().setId(renvavio_blade_KEY)));

    /**
     * Projectile type spawned for the thrown spear and drawn on the client by
     * TheDraupnirEntityRenderer. A 0.5 by 0.5 box, tracked by clients within 32 chunks, with
     * position updates sent every 5 ticks.
     */
    public static final EntityType<TheDraupnirEntity> renvavio_ENTITY = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath(MOD_ID, "renvavio_projectile"),
            EntityType.Builder.of(TheDraupnirEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F)
                    .clientTrackingRange(32)
                    .updateInterval(5)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath(MOD_ID, "renvavio_projectile"))));

    /**
     * Ambient mob with a bat-sized 0.5 by 0.9 box and a short 5-chunk tracking range; as a living
     * entity it needs the default attributes supplied in onInitialize before one can be spawned.
     */
    public static final EntityType<VampiricBatEntity> VAMPIRIC_BAT = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath(MOD_ID, "vampiric_bat"),
            EntityType.Builder.of(VampiricBatEntity::new, MobCategory.AMBIENT)
                    .sized(0.5F, 0.9F)
                    .clientTrackingRange(5)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath(MOD_ID, "vampiric_bat"))));

    /**
     * Only keys are made here; no enchantment is registered in this code, so lookups by these keys
     * resolve only if the world's enchantment registry holds an entry with that identifier.
     */
    public static final ResourceKey<Enchantment> TRUE_FLIGHT_KEY = ResourceKey.create(
            Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath(MOD_ID, "true_flight"));
    public static final ResourceKey<Enchantment> VAMPIRIC_SWARM_KEY = ResourceKey.create(
            Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath(MOD_ID, "vampiric_swarm"));
    public static final ResourceKey<Enchantment> DRAUPNIRS_BLESSING_KEY = ResourceKey.create(
            Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath(MOD_ID, "draupnirs_blessing"));

    /**
     * Each sound follows the same pattern: one identifier reused as both registry name and event
     * location, registered as a variable-range event so its audible distance scales with the
     * volume it is played at.
     */
    public static final Identifier DETONATE_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "detonate");
    public static final SoundEvent DETONATE_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            DETONATE_SOUND_ID, SoundEvent.createVariableRangeEvent(DETONATE_SOUND_ID));

    public static final Identifier DETONATE_CHARGED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "detonate_charged");
    public static final SoundEvent DETONATE_CHARGED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            DETONATE_CHARGED_SOUND_ID, SoundEvent.createVariableRangeEvent(DETONATE_CHARGED_SOUND_ID));

    public static final Identifier MEGA_DETONATE_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "mega_detonate");
    public static final SoundEvent MEGA_DETONATE_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MEGA_DETONATE_SOUND_ID, SoundEvent.createVariableRangeEvent(MEGA_DETONATE_SOUND_ID));

    public static final Identifier MEGA_DETONATE_CHARGED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "mega_detonate_charged");
    public static final SoundEvent MEGA_DETONATE_CHARGED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MEGA_DETONATE_CHARGED_SOUND_ID, SoundEvent.createVariableRangeEvent(MEGA_DETONATE_CHARGED_SOUND_ID));

    public static final Identifier DETONATE_CLANG_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "detonate_clang");
    public static final SoundEvent DETONATE_CLANG_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            DETONATE_CLANG_SOUND_ID, SoundEvent.createVariableRangeEvent(DETONATE_CLANG_SOUND_ID));

    public static final Identifier MEGA_DETONATE_CLANG_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "mega_detonate_clang");
    public static final SoundEvent MEGA_DETONATE_CLANG_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MEGA_DETONATE_CLANG_SOUND_ID, SoundEvent.createVariableRangeEvent(MEGA_DETONATE_CLANG_SOUND_ID));

    public static final Identifier THROW_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "throw");
    public static final SoundEvent THROW_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            THROW_SOUND_ID, SoundEvent.createVariableRangeEvent(THROW_SOUND_ID));

    public static final Identifier CHARGED_THROW_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_throw");
    public static final SoundEvent CHARGED_THROW_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_THROW_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_THROW_SOUND_ID));

    public static final Identifier EMBED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "embed");
    public static final SoundEvent EMBED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            EMBED_SOUND_ID, SoundEvent.createVariableRangeEvent(EMBED_SOUND_ID));

    public static final Identifier CHARGED_EMBED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_embed");
    public static final SoundEvent CHARGED_EMBED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_EMBED_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_EMBED_SOUND_ID));

    public static final Identifier MAGIC_THROW_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "magic_throw");
    public static final SoundEvent MAGIC_THROW_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MAGIC_THROW_SOUND_ID, SoundEvent.createVariableRangeEvent(MAGIC_THROW_SOUND_ID));

    public static final Identifier CHARGED_MAGIC_THROW_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_magic_throw");
    public static final SoundEvent CHARGED_MAGIC_THROW_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_MAGIC_THROW_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_MAGIC_THROW_SOUND_ID));

    public static final Identifier CLANG_EMBED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "clang_embed");
    public static final SoundEvent CLANG_EMBED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CLANG_EMBED_SOUND_ID, SoundEvent.createVariableRangeEvent(CLANG_EMBED_SOUND_ID));

    public static final Identifier CHARGED_CLANG_EMBED_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_clang_embed");
    public static final SoundEvent CHARGED_CLANG_EMBED_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_CLANG_EMBED_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_CLANG_EMBED_SOUND_ID));

    public static final Identifier MAGIC_HIT_BLOCK_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "magic_hit_block");
    public static final SoundEvent MAGIC_HIT_BLOCK_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MAGIC_HIT_BLOCK_SOUND_ID, SoundEvent.createVariableRangeEvent(MAGIC_HIT_BLOCK_SOUND_ID));

    public static final Identifier CHARGED_MAGIC_HIT_BLOCK_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_magic_hit_block");
    public static final SoundEvent CHARGED_MAGIC_HIT_BLOCK_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_MAGIC_HIT_BLOCK_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_MAGIC_HIT_BLOCK_SOUND_ID));

    public static final Identifier HIT_BLOCK_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "hit_block");
    public static final SoundEvent HIT_BLOCK_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            HIT_BLOCK_SOUND_ID, SoundEvent.createVariableRangeEvent(HIT_BLOCK_SOUND_ID));

    public static final Identifier CHARGE_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charge");
    public static final SoundEvent CHARGE_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGE_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGE_SOUND_ID));

    public static final Identifier MAX_CHARGE_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "max_charge");
    public static final SoundEvent MAX_CHARGE_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            MAX_CHARGE_SOUND_ID, SoundEvent.createVariableRangeEvent(MAX_CHARGE_SOUND_ID));

    public static final Identifier SHIMMER_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "shimmer");
    public static final SoundEvent SHIMMER_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            SHIMMER_SOUND_ID, SoundEvent.createVariableRangeEvent(SHIMMER_SOUND_ID));

    public static final Identifier CHARGED_HIT_BLOCK_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "charged_hit_block");
    public static final SoundEvent CHARGED_HIT_BLOCK_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            CHARGED_HIT_BLOCK_SOUND_ID, SoundEvent.createVariableRangeEvent(CHARGED_HIT_BLOCK_SOUND_ID));

    public static final Identifier VAMPIRIC_SWARM_SPAWN_SOUND_ID = Identifier.fromNamespaceAndPath(MOD_ID, "vampiric_swarm_spawn");
    public static final SoundEvent VAMPIRIC_SWARM_SPAWN_SOUND = Registry.register(BuiltInRegistries.SOUND_EVENT,
            VAMPIRIC_SWARM_SPAWN_SOUND_ID, SoundEvent.createVariableRangeEvent(VAMPIRIC_SWARM_SPAWN_SOUND_ID));

    /**
     * registerForHolder returns a Holder rather than the bare effect, which is the form effect
     * instances and effect checks take.
     */
    public static final Holder<MobEffect> VAMPIRIC_SWARM_EFFECT = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT,
            Identifier.fromNamespaceAndPath(MOD_ID, "vampiric_swarm"),
            new VampiricSwarmEffect());

    @Override
    public void onInitialize() {
        // Runs first so the bat type has attributes before anything can spawn one; VAMPIRIC_BAT
        // itself is already registered by the static initializer.
        FabricDefaultAttributeRegistry.register(VAMPIRIC_BAT, Bat.createAttributes());
        LOGGER.info("THE DRAUPNIR — Initializing! (Right-Click: Throw | R: DETONATE)");

        // Targets the vanilla "minecraft:combat" tab and places one spear stack right after the
        // trident in its listing.
        CreativeModeTabEvents.modifyOutputEvent(
                ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                        Identifier.fromNamespaceAndPath("minecraft", "combat")))
                .register(content -> content.insertAfter(Items.TRIDENT, new ItemStack(renvavio)));

        // The payload type and codec are registered for the serverbound play phase before the
        // receiver, so the client's sends of ServerboundDetonatePayload can be decoded here.
        PayloadTypeRegistry.serverboundPlay().register(
                ServerboundDetonatePayload.TYPE, ServerboundDetonatePayload.CODEC);
        // Called once per received packet; the client sends one per key press, with isMega false
        // on a short release and true once the key has been held 20 ticks.
        ServerPlayNetworking.registerGlobalReceiver(ServerboundDetonatePayload.TYPE, (payload, context) -> {
            Player player = context.player();
            // The hand check and the detonation are queued through server().execute, so they run
            // as a task on the server rather than inline in the handler.
            context.server().execute(() -> {
                // The server does its own check and ignores the client's test for an owned spear
                // nearby: the spear item must be in either hand. For example, a player who swaps
                // to another item during a 20-tick hold sends the mega packet but nothing
                // detonates.
                boolean holdingSpear = player.getMainHandItem().is(renvavio) || player.getOffhandItem().is(renvavio);
                if (holdingSpear) {
                    // The mega flag is passed straight through, so both detonation kinds share
                    // this path and differ only inside detonateAllSpears.
                    TheDraupnirItem.detonateAllSpears(player.level(), player, payload.isMega());
                }
            });
        });

        // The callback fires for every loot table as it loads; only the ancient city chest table
        // is changed and all others pass through untouched.
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            if (key.equals(BuiltInLootTables.ANCIENT_CITY)) {
                // Both nested tables are referenced by key under this mod's "inject/" path, so
                // their contents come from loot table data loaded under those identifiers.
                ResourceKey<LootTable> spearInjectKey = ResourceKey.create(
                        Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(MOD_ID, "inject/ancient_city_spear"));
                ResourceKey<LootTable> bookInjectKey = ResourceKey.create(
                        Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(MOD_ID, "inject/ancient_city_book"));

                // Inject the Spear
                tableBuilder.pool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(NestedLootTable.lootTableReference(spearInjectKey))
                    .build());

                // Inject the Book
                tableBuilder.pool(LootPool.lootPool()
                    .setRolls(ConstantValue.exactly(1.0F))
                    .add(NestedLootTable.lootTableReference(bookInjectKey))
                    .build());
            }
        });
    }
}
