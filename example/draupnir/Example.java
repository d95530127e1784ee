/*
 * Boots the game through Knot.launch, then sets up a server level with a zombie and a player
 * holding a Draupnir enchanted with Draupnir's Blessing, and prints the Combat tab and the
 * ancient-city loot pools. It then plays one session: the server player and the client's local
 * player both start using the item, charge for 40 ticks and release it, then a melee hit, one
 * rendered frame and 20 ticks of the detonate key follow. Each client.tick also ticks the server,
 * so the client loop alone paces the session, and the printed results are read from server state.
 */
package draupnir;

import java.util.List;

import org.joml.Vector3f;

import net.fabricmc.loader.Knot;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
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
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Knot.launch(true);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        System.out.println("Combat tab: " + CreativeModeTabs.buildCombat().stream().map(s -> s.getItem().toString()).toList());
        // The server's constructor built this table from the MODIFY listeners. Each pool's first
        // entry is cast to NestedLootTable, so a pool that is empty or starts with another kind of
        // entry throws.
        System.out.println("Ancient city chest gains pools: " + server.lootTables.get(BuiltInLootTables.ANCIENT_CITY).pools().stream()
                .map(pool -> ((NestedLootTable) pool.entries().getFirst()).contents().location().toString()).toList());

        ServerPlayer player = new ServerPlayer(level);
        level.addFreshEntity(player);
        ItemStack draupnir = new ItemStack(TheDraupnirMod.renvavio);
        // The enchantment registry reads data/<namespace>/enchantment/<path>.json on first lookup,
        // so getOrThrow throws unless that file is on the classpath.
        draupnir.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(TheDraupnirMod.DRAUPNIRS_BLESSING_KEY), 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, draupnir);
        Minecraft client = new Minecraft(server, player);
        // The local player exists only once the Minecraft constructor has run, hence this order.
        // It is a separate entity from the server player, so it gets its own copy of the stack.
        client.player.setItemInHand(InteractionHand.MAIN_HAND, draupnir.copy());
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // The player was never moved, so it stands at the origin and the zombie is 6 blocks away
        // along z.
        zombie.setPos(0, 0, 6);
        level.addFreshEntity(zombie);

        System.out.println("A player with a Draupnir (Draupnir's Blessing) charges 40 ticks at a zombie 6 blocks off:");
        for (Player user : List.of(player, client.player)) {
            user.getMainHandItem().use(user.level(), user, InteractionHand.MAIN_HAND);
        }
        for (int tick = 1; tick <= 40; tick++) {
            client.tick();
            if (tick == 20) {
                // fills.get(1) is read as the charge bar, and its width is x2 - x1. This throws if
                // the HUD drew fewer than two fills.
                GuiGraphicsExtractor hud = client.renderFrame(0.0F).gui();
                System.out.printf("  tick 20: HUD charge bar %d of 24 px, attack indicator %.2f%n",
                        hud.fills.get(1).x2() - hud.fills.get(1).x1(), client.player.getAttackCooldownProgress(0.0F));
            }
        }
        player.releaseUsingItem();
        client.player.releaseUsingItem();
        client.tick();
        client.tick();
        // getFirst throws NoSuchElementException if no spear exists within 256 blocks of the
        // player.
        TheDraupnirEntity thrown = spears(level).getFirst();
        System.out.printf("Thrown: charged %s, at %s, stuck in the zombie %s, zombie health %.1f%n",
                thrown.isCharged(), thrown.position(), thrown.getAttachedEntity() == zombie, zombie.getHealth());

        client.tick();
        zombie.invulnerableTime = 0;
        player.attack(zombie);
        client.tick();
        System.out.printf("Melee hit: spears in the zombie %d, zombie health %.1f%n",
                spears(level).stream().filter(s -> s.getAttachedEntity() == zombie).count(), zombie.getHealth());

        client.renderFrame(0.5F).collector().items.forEach(item -> System.out.println(
                "Frame: the spear renderer submitted " + item.stack().getItem() + " at " + item.pose().getTranslation(new Vector3f())));

        KeyMapping detonate = KeyMapping.ALL.get("key.renvavio.detonate");
        for (int tick = 0; tick < 30; tick++) {
            // The key is down for ticks 0 to 19 and up for 20 to 29. setDown counts a click only
            // on the first press, so this gives one click followed by 20 ticks of isDown.
            detonate.setDown(tick < 20);
            client.tick();
        }
        System.out.println("R held for 20 ticks: the server received " + player.connection.received);
        System.out.printf("After the detonations: zombie health %.1f, spears left %d, Draupnir damage %d of 1250%n",
                zombie.getHealth(), spears(level).size(), player.getMainHandItem().getDamageValue());
    }

    /**
     * Searches 256 blocks around the first server player in the level, with a filter that keeps
     * every spear.
     */
    private static List<TheDraupnirEntity> spears(ServerLevel level) {
        return level.getEntitiesOfClass(TheDraupnirEntity.class, level.players().getFirst().getBoundingBox().inflate(256), s -> true);
    }
}
