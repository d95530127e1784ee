// Stand-in for Minecraft's BuiltInRegistries: the registries mods write into at start.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new MappedRegistry<>(Registries.ITEM, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("sound_event")), null);
    public static final Registry<MobEffect> MOB_EFFECT = new MappedRegistry<>(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect")), null);
}
