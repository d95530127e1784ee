package draupnir;

import java.util.List;

import net.fabricmc.loader.Knot;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;
import net.renvavio.spear.TheDraupnirMod;
import net.renvavio.spear.entity.TheDraupnirEntity;

// The host's part: starts the stand-in game with the mod loaded from fabric.mod.json and plays one short
// session, printing what came back.
public class Example {
    public static void main(String[] args) {
        Knot.launch(true);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        System.out.println("Combat tab: " + CreativeModeTabs.buildCombat().stream().map(s -> s.getItem().toString()).toList());
        System.out.println("Ancient city chest gains pools: " + server.lootTables.get(BuiltInLootTables.ANCIENT_CITY).pools().stream()
                .map(pool -> ((NestedLootTable) pool.entries().getFirst()).contents().location().toString()).toList());

        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        ItemStack draupnir = new ItemStack(TheDraupnirMod.renvavio);
        draupnir.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(TheDraupnirMod.DRAUPNIRS_BLESSING_KEY), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, draupnir);
        Minecraft client = new Minecraft(server, player);
        client.player.setItemInHand(InteractionHand.MAIN_HAND, draupnir.copy());
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(0, 0, 6);
        level.addFreshEntity(zombie);
        System.out.println("A player holding a Draupnir with Draupnir's Blessing faces a zombie 6 blocks away (health " + zombie.getHealth() + ").");

        for (Player user : List.of(player, client.player)) {
            user.getMainHandItem().use(user.level(), user, InteractionHand.MAIN_HAND);
        }
        for (int tick = 1; tick <= 40; tick++) {
            client.tick();
            if (tick == 20) {
                GuiGraphicsExtractor hud = client.renderFrame(0.0F).gui();
                int barY = hud.guiHeight() / 2 + 18;
                hud.fills.stream().filter(f -> f.y1() == barY && f.color() != Integer.MIN_VALUE).findFirst().ifPresent(bar ->
                        System.out.printf("Charging, tick 20: HUD charge bar %d of 24 px, attack indicator %.2f%n",
                                bar.x2() - bar.x1(), client.player.getAttackCooldownProgress(0.0F)));
            }
        }
        player.releaseUsingItem();
        client.player.releaseUsingItem();
        client.tick();
        TheDraupnirEntity thrown = level.getEntitiesOfClass(TheDraupnirEntity.class, player.getBoundingBox().inflate(256), s -> true).getFirst();
        client.tick();
        System.out.printf("Released after 40 ticks: charged %s, spear at %s stuck in the zombie: %s, zombie health %.1f%n",
                thrown.isCharged(), thrown.position(), thrown.getAttachedEntity() == zombie, zombie.getHealth());

        for (int tick = 0; tick < 20; tick++) {
            client.tick();
        }
        zombie.setPos(0, 0, 1.5);
        player.attack(zombie);
        client.tick();
        System.out.printf("Melee hit: spears in the zombie %d, zombie health %.1f, Draupnir damage %d%n",
                level.getEntitiesOfClass(TheDraupnirEntity.class, zombie.getBoundingBox().inflate(1.5), s -> s.getAttachedEntity() == zombie).size(),
                zombie.getHealth(), player.getMainHandItem().getDamageValue());

        SubmitNodeCollector frame = client.renderFrame(0.5F).collector();
        for (SubmitNodeCollector.SubmittedItem item : frame.items) {
            System.out.println("Frame: spear renderer submitted " + item.stack() + " at " + item.pose().getTranslation(new org.joml.Vector3f()));
        }

        KeyMapping detonate = KeyMapping.ALL.get("key.renvavio.detonate");
        detonate.setDown(true);
        for (int tick = 0; tick < 20; tick++) {
            client.tick();
        }
        detonate.setDown(false);
        for (int tick = 0; tick < 10; tick++) {
            client.tick();
        }
        System.out.println("R held for 20 ticks: the server received " + player.connection.received);
        System.out.printf("After the detonations: zombie health %.1f (alive: %s), spears left %d, Draupnir damage %d of 1250%n",
                zombie.getHealth(), zombie.isAlive(),
                level.getEntitiesOfClass(TheDraupnirEntity.class, player.getBoundingBox().inflate(256), s -> true).size(),
                player.getMainHandItem().getDamageValue());
    }
}
