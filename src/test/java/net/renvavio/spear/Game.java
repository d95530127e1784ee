package net.renvavio.spear;

import java.util.List;

import net.fabricmc.loader.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.renvavio.spear.entity.TheDraupnirEntity;

// The stand-in game started the way Fabric starts the mod: a server with a player holding a Draupnir
// at the origin, facing +z, and its client.
final class Game {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft client;

    Game() {
        // Must run first: it starts the mod as Fabric would, before any server or client exists.
        Knot.launch(true);
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(level);
        level.addFreshEntity(player);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheDraupnirMod.renvavio));
        client = new Minecraft(server, player);
        // The client player gets its own stack, so client-side tests change it and not the
        // server's stack.
        client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TheDraupnirMod.renvavio));
    }

    Zombie zombie(Level in, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(in);
        zombie.setPos(0, 0, z);
        in.addFreshEntity(zombie);
        return zombie;
    }

    ItemStack enchant(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        stack.enchant(this.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), level);
        return stack;
    }

    // Waits out the cooldown, holds use for the given ticks on the server, then lets go.
    void charge(int ticks) {
        // A previous throw's cooldown would make use fail. Repeated charges rely on this wait.
        while (player.getCooldowns().isOnCooldown(player.getMainHandItem())) {
            player.getCooldowns().tick();
        }
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // Only server ticks run here, not client ticks.
        tick(level, ticks);
        player.releaseUsingItem();
    }

    // A spear of the player's (the local one on the client) made from the stack, as a throw makes it.
    TheDraupnirEntity spear(Level in, ItemStack stack, boolean charged) {
        // The owner must be on the same side as the level, or ownership checks would compare
        // players from different sides.
        TheDraupnirEntity spear = new TheDraupnirEntity(in, in.isClientSide() ? client.player : player, stack);
        // Set before the entity is added, so it starts out already charged.
        spear.setCharged(charged);
        in.addFreshEntity(spear);
        return spear;
    }

    static List<TheDraupnirEntity> spears(Level in) {
        return in.getEntitiesOfClass(TheDraupnirEntity.class, new AABB(-512, -512, -512, 512, 512, 512), s -> true);
    }

    static long played(Level in, SoundEvent sound) {
        return in.sounds.stream().filter(s -> s.event() == sound).count();
    }

    static void tick(Level in, int count) {
        for (int i = 0; i < count; i++) {
            in.tick();
        }
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
        }
    }
}
