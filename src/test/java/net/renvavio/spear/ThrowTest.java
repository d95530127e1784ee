/*
 * Tests the server side of charging and throwing: charge length and blessing, durability and
 * cooldown, the spear cap, cancelling by sneaking, melee sticking, following a mob and dropping
 * when it dies, True Flight, deflection and the dragon. Game.charge waits out any cooldown, uses
 * the held stack, ticks the server level and releases. Several throws can therefore follow in one
 * Game, and spears finds the results around the origin.
 */
package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.renvavio.spear.Game.played;
import static net.renvavio.spear.Game.spears;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.renvavio.spear.entity.TheDraupnirEntity;

class ThrowTest {
    @Test
    void holdingUseChargesAndThrowsASpear() {
        Game game = new Game();
        // Sixty ticks is the full charge without blessing, so the spear is charged and costs 5
        // durability.
        game.charge(60);
        TheDraupnirEntity spear = spears(game.level).getFirst();
        assertTrue(spear.isCharged());
        assertEquals(5, game.player.getMainHandItem().getDamageValue());
        assertTrue(game.player.getCooldowns().isOnCooldown(game.player.getMainHandItem()));
        // The use stat and both charged throw sounds are each recorded exactly once.
        assertEquals(1, game.player.stats.get(Stats.ITEM_USED.get(TheDraupnirMod.renvavio)));
        assertEquals(1, played(game.level, TheDraupnirMod.CHARGED_THROW_SOUND));
        assertEquals(1, played(game.level, TheDraupnirMod.CHARGED_MAGIC_THROW_SOUND));
        assertTrue(game.player.swinging);
    }

    @Test
    void chargedOnlyWhenHeldToTheMaxChargeWhichBlessingHalves() {
        for (boolean blessed : List.of(false, true)) {
            // The full charge is 60 ticks, or 30 with the blessing. One tick short gives an
            // uncharged spear that costs 2 durability instead of 5.
            int max = blessed ? 30 : 60;
            for (int held : List.of(max - 1, max)) {
                Game game = new Game();
                if (blessed) {
                    game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
                }
                game.charge(held);
                boolean charged = held == max;
                assertEquals(charged, spears(game.level).getFirst().isCharged(), "blessed " + blessed + ", held " + held);
                assertEquals(charged ? 5 : 2, game.player.getMainHandItem().getDamageValue());
            }
        }
    }

    @Test
    void chargingOnTheClientShowsParticlesAndSoundsThenTheMaxChargeBurstOnce() {
        for (boolean blessed : List.of(false, true)) {
            Game game = new Game();
            Player player = game.client.player;
            if (blessed) {
                game.enchant(player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
            }
            int max = blessed ? 30 : 60;
            player.getMainHandItem().use(game.client.level, player, InteractionHand.MAIN_HAND);
            // Nothing is released, so after 100 ticks no spear exists and every charge effect has
            // played out.
            Game.tick(game.client.level, 100);
            Level level = game.client.level;
            // One portal particle per tick until full charge gives 60, or 30 with the blessing.
            assertEquals(max, level.particles.stream().filter(p -> p.type() == ParticleTypes.PORTAL).count());
            assertEquals(blessed ? 5 : 4, played(level, TheDraupnirMod.CHARGE_SOUND));
            // The full-charge burst is 15 end rod particles and a single max charge sound, even
            // though charging carries on.
            assertEquals(15, level.particles.stream().filter(p -> p.type() == ParticleTypes.END_ROD).count());
            assertEquals(1, played(level, TheDraupnirMod.MAX_CHARGE_SOUND));
            assertTrue(spears(level).isEmpty());
        }
    }

    @Test
    void aPlayerOwnsAtMostTenSpears() {
        Game game = new Game();
        // Each charge waits out the cooldown, so all eleven throws happen, yet only ten spears
        // remain.
        for (int i = 0; i < 11; i++) {
            game.charge(1);
        }
        assertEquals(10, spears(game.level).size());
    }

    @Test
    void sneakingCancelsTheThrow() {
        Game game = new Game();
        ItemStack draupnir = game.player.getMainHandItem();
        game.player.setShiftKeyDown(true);
        // Using the item while sneaking fails at once.
        assertEquals(InteractionResult.FAIL, draupnir.use(game.level, game.player, InteractionHand.MAIN_HAND));
        game.player.setShiftKeyDown(false);
        draupnir.use(game.level, game.player, InteractionHand.MAIN_HAND);
        game.level.tick();
        game.player.setShiftKeyDown(true);
        // Sneaking after the charge has begun cancels it on the next tick, with no spear,
        // durability loss or cooldown.
        game.level.tick();
        assertFalse(game.player.isUsingItem());
        assertTrue(spears(game.level).isEmpty());
        assertEquals(0, draupnir.getDamageValue());
        assertFalse(game.player.getCooldowns().isOnCooldown(draupnir));
    }

    @Test
    void aMeleeHitSticksASpearInTheMob() {
        Game game = new Game();
        // At 1.5 blocks the zombie is in melee reach. The hit creates a spear that sticks after
        // one tick and costs 2 durability.
        Zombie zombie = game.zombie(game.level, 1.5);
        game.player.attack(zombie);
        TheDraupnirEntity spear = spears(game.level).getFirst();
        game.level.tick();
        assertSame(zombie, spear.getAttachedEntity());
        assertEquals(1, played(game.level, TheDraupnirMod.EMBED_SOUND));
        assertEquals(2, game.player.getMainHandItem().getDamageValue());
    }

    @Test
    void aThrownSpearStabsSticksFollowsTheMobAndDropsWhenItDies() {
        Game game = new Game();
        Zombie zombie = game.zombie(game.level, 6);
        game.charge(1);
        TheDraupnirEntity spear = spears(game.level).getFirst();
        Game.tick(game.level, 5);
        assertSame(zombie, spear.getAttachedEntity());
        // The uncharged stab takes 1 of the zombie's 20 health.
        assertEquals(19.0F, zombie.getHealth());
        assertEquals(1, played(game.level, TheDraupnirMod.EMBED_SOUND));
        // The embed sound also reaches the player's connection as a sound packet.
        assertTrue(game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.sound().value() == TheDraupnirMod.EMBED_SOUND));

        double offsetX = spear.getX() - zombie.getX();
        zombie.setPos(10, 0, 6);
        game.level.tick();
        // Moved to x = 10, the spear follows at 10 + offsetX.
        assertEquals(10 + offsetX, spear.getX(), 1.0E-4);
        zombie.yBodyRot = 180;
        game.level.tick();
        // Turning the body 180 degrees mirrors the offset to 10 - offsetX.
        assertEquals(10 - offsetX, spear.getX(), 1.0E-4);

        // Clearing invulnerableTime lets the 100 damage land and kill the zombie.
        zombie.invulnerableTime = 0;
        zombie.hurt(game.level.damageSources().generic(), 100);
        Game.tick(game.level, 40);
        // Within 40 ticks the spear is freed, rests at y = 0, and the hit block sound has been
        // played twice.
        assertNull(spear.getAttachedEntity());
        assertEquals(0.0, spear.getY(), 1.0E-6);
        assertEquals(2, played(game.level, TheDraupnirMod.HIT_BLOCK_SOUND));
    }

    @Test
    void trueFlightKeepsTheSpearOffGravityForLevelTimesHundredBlocks() {
        for (int level : List.of(0, 1)) {
            Game game = new Game();
            if (level > 0) {
                game.enchant(game.player.getMainHandItem(), TheDraupnirMod.TRUE_FLIGHT_KEY, level);
            }
            TheDraupnirEntity spear = game.spear(game.level, game.player.getMainHandItem(), false);
            spear.setPos(0, 100, 0);
            // The spear starts at height 100 and moves 5 blocks a tick along z.
            spear.setDeltaMovement(0, 0, 5);
            while (spear.getZ() < 95) {
                game.level.tick();
            }
            double y = spear.getY();
            // By z = 95 only True Flight 1 keeps the spear above 98.
            assertEquals(level > 0, y > 98.0, "True Flight " + level);
            while (spear.getZ() < 160) {
                game.level.tick();
            }
            // By z = 160 the spear has dropped more than 2 blocks in both cases, so True Flight 1
            // has stopped holding it up.
            assertTrue(spear.getY() < y - 2.0);
        }
    }

    @Test
    void aDeflectingTargetAndTheDragonsHeadAreHitToo() {
        Game game = new Game();
        Zombie deflecting = new Zombie(EntityType.ZOMBIE, game.level) {
            @Override
            public ProjectileDeflection deflection(Projectile projectile) {
                // REVERSE makes this zombie a deflecting target, yet the spear must still stick in
                // it.
                return ProjectileDeflection.REVERSE;
            }
        };
        deflecting.setPos(0, 0, 6);
        game.level.addFreshEntity(deflecting);
        game.charge(1);
        Game.tick(game.level, 5);
        assertSame(deflecting, spears(game.level).getFirst().getAttachedEntity());
        deflecting.discard();

        EnderDragon dragon = EntityType.ENDER_DRAGON.create(game.level);
        dragon.setPos(0, 0, -3);
        game.level.addFreshEntity(dragon);
        // This throw must hit the dragon at z = -3, and the stab takes 1 of its 200 health.
        game.charge(1);
        Game.tick(game.level, 5);
        // getLast picks the second throw's spear.
        assertSame(dragon, spears(game.level).getLast().getAttachedEntity());
        assertEquals(199.0F, dragon.getHealth());
    }
}
