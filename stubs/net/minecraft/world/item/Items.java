// Stand-in for Minecraft's Items: the vanilla items the Combat tab is built from.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Items {
    public static final Item BOW = register("bow");
    public static final Item TRIDENT = register("trident");
    public static final Item MACE = register("mace");

    private static Item register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // All get durability 250 here; Minecraft's bow has 384, mace 500.
        return Registry.register(BuiltInRegistries.ITEM, id,
                new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).durability(250)));
    }
}
