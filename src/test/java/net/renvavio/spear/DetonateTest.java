/*
 * Tests detonation from the client key press through the payload the server handles, then its
 * damage, splash and durability cost, and the bats of the Vampiric Swarm enchantment. Key tests
 * run client ticks through holdR and read the payloads recorded on the player's connection. Other
 * tests call TheDraupnirItem.detonateAllSpears directly on the server level. Swarm tests seed the
 * player's random just before detonating so the spawn roll repeats, and bat adds an owned bat by
 * hand with the swarm effect already on.
 */
package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.VampiricBatEntity;
import net.renvavio.spear.item.TheDraupnirItem;
import net.renvavio.spear.network.ServerboundDetonatePayload;

// Detonations, and the Vampiric Swarm they may summon.
class DetonateTest {
    /**
     * Creates a server spear from the stack and sticks it into the mob straight away, with no
     * flight.
     */
    private static TheDraupnirEntity stick(Game game, ItemStack stack, LivingEntity mob, boolean charged) {
        TheDraupnirEntity spear = game.spear(game.level, stack, charged);
        spear.stickToEntity(mob, new Vec3(0, 0, 1));
        return spear;
    }

    /**
     * Holds the detonate key for the given client ticks, then runs one more tick with it released.
     */
    private static void holdR(Game game, int ticks) {
        KeyMapping r = KeyMapping.ALL.get("key.renvavio.detonate");
        r.setDown(true);
        game.ticks(ticks);
        r.setDown(false);
        game.ticks(1);
    }

    @Test
    void theRKeyDetonatesTheThrownSpearInTheMob() {
        Game game = new Game();
        Zombie zombie = game.zombie(game.level, 6);
        game.charge(1);
        game.ticks(5);
        holdR(game, 1);
        assertEquals(List.of(new ServerboundDetonatePayload(false)), game.player.connection.received);
        // The zombie's 20 health, less 1 for the stab and 12.25 for the detonation, leaves 6.75.
        assertEquals(20 - 1 - 12.25F, zombie.getHealth(), 1.0E-4);
        // Durability cost is 2 for the throw plus 1 for the detonated spear.
        assertEquals(2 + 1, game.player.getMainHandItem().getDamageValue());
        assertTrue(Game.spears(game.level).isEmpty());
    }

    @Test
    void aShortPressSendsANormalDetonationAHoldAMegaOneAndNoSpearNothing() {
        Game game = new Game();
        game.spear(game.level, game.player.getMainHandItem(), false);
        game.ticks(1);
        // A 19-tick hold still counts as a short press, while the 30-tick hold below sends the
        // mega payload.
        holdR(game, 19);
        game.spear(game.level, game.player.getMainHandItem(), false);
        game.ticks(1);
        holdR(game, 30);
        // With both spears gone, neither the 1-tick press nor the 25-tick hold sends anything, so
        // exactly two payloads are recorded.
        game.ticks(10);
        holdR(game, 1);
        holdR(game, 25);
        assertEquals(List.of(new ServerboundDetonatePayload(false), new ServerboundDetonatePayload(true)), game.player.connection.received);
    }

    @Test
    void theServerDetonatesOnlyForAHeldDraupnirAndOnlyMatchingSpearsFourTicksApart() {
        Game game = new Game();
        // The copy is taken before enchanting, so this spear's stack has no blessing and must not
        // match the held stack.
        ItemStack plain = game.player.getMainHandItem().copy();
        TheDraupnirEntity unblessed = game.spear(game.level, plain, false);
        game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        ItemStack held = game.player.getMainHandItem();
        // With the main hand emptied, the first send must detonate nothing.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        List<TheDraupnirEntity> blessed = List.of(game.spear(game.level, held, false), game.spear(game.level, held, false), game.spear(game.level, held, false));
        ClientPlayNetworking.send(new ServerboundDetonatePayload(false));
        assertTrue(blessed.stream().noneMatch(TheDraupnirEntity::isRemoved));

        // Holding the blessed stack in the off hand is enough.
        game.player.setItemInHand(InteractionHand.OFF_HAND, held);
        ClientPlayNetworking.send(new ServerboundDetonatePayload(false));
        // The first spear goes at once. The loop shows the second gone by tick 5 and the third by
        // tick 9, four ticks apart.
        assertEquals(List.of(true, false, false), blessed.stream().map(TheDraupnirEntity::isRemoved).toList());
        for (int tick = 1; tick <= 9; tick++) {
            game.level.tick();
            assertEquals(List.of(true, tick >= 5, tick >= 9), blessed.stream().map(TheDraupnirEntity::isRemoved).toList(), "tick " + tick);
        }
        assertFalse(unblessed.isRemoved());
        // Damage 3 is one point per detonated blessed spear; the unmatched spear costs nothing.
        assertEquals(3, held.getDamageValue());
    }

    @Test
    void detonationDamageDoublesForMegaChargedAndBlessing() {
        // The three low bits of bits cover all eight combinations of mega, charged and blessed.
        for (int bits = 0; bits < 8; bits++) {
            boolean mega = (bits & 1) != 0, charged = (bits & 2) != 0, blessed = (bits & 4) != 0;
            Game game = new Game();
            if (blessed) {
                game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
            }
            // The dragon's 200 health survives the largest hit, 12.25 × 8 = 98, leaving 102. A
            // zombie's 20 health could not show that.
            EnderDragon dragon = EntityType.ENDER_DRAGON.create(game.level);
            game.level.addFreshEntity(dragon);
            stick(game, game.player.getMainHandItem(), dragon, charged);
            TheDraupnirItem.detonateAllSpears(game.level, game.player, mega);
            // Each factor doubles the base on its own. For example, mega and blessed without
            // charge give 12.25 × 4 = 49.
            float expected = 12.25F * (mega ? 2 : 1) * (charged ? 2 : 1) * (blessed ? 2 : 1);
            assertEquals(200 - expected, dragon.getHealth(), 1.0E-4, "mega " + mega + ", charged " + charged + ", blessed " + blessed);
        }
    }

    @Test
    void aLooseSpearSplashesWithinItsRadiusButNotItsOwnerAndLiftsWhatItHits() {
        for (boolean mega : List.of(false, true)) {
            Game game = new Game();
            Zombie near = game.zombie(game.level, 3);
            Zombie far = game.zombie(game.level, 6);
            TheDraupnirEntity spear = game.spear(game.level, game.player.getMainHandItem(), false);
            // The loose spear lies 2 blocks from the near zombie, 5 from the far one, and 1 from
            // the player at the origin.
            spear.setPos(0, 0, 1);
            TheDraupnirItem.detonateAllSpears(game.level, game.player, mega);
            // The owner takes no splash damage even though it is closest to the spear.
            assertEquals(20.0F, game.player.getHealth());
            assertTrue(near.getHealth() < 20.0F);
            // Only the mega radius reaches 5 blocks; both radii reach 2.
            assertEquals(mega, far.getHealth() < 20.0F);
            // The lift is the same in both modes: sqrt(2) × 0.32 + 0.1, about 0.5525.
            assertEquals(Math.sqrt(2) * 0.32 + 0.1, near.getDeltaMovement().y, 1.0E-6);
            // A motion packet for the near zombie must be sent so the client sees the lift.
            assertTrue(game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetEntityMotionPacket m && m.id() == near.getId()));
        }
    }

    /**
     * SPAWNS summons bats at Vampiric Swarm 2 without blessing. SPAWNS_ONLY_BLESSED fails at level
     * 1 without blessing but succeeds once blessed.
     */
    private static final long SPAWNS = 8999847L; // first roll 0.057
    private static final long SPAWNS_ONLY_BLESSED = 999983L; // first roll 0.376

    // Detonates one spear of the player's with its Draupnir enchanted with Vampiric Swarm (level 0: none).
    private static List<VampiricBatEntity> detonate(Game game, int swarm, boolean blessed, long seed) {
        if (swarm > 0) {
            game.enchant(game.player.getMainHandItem(), TheDraupnirMod.VAMPIRIC_SWARM_KEY, swarm);
        }
        if (blessed) {
            game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        }
        game.spear(game.level, game.player.getMainHandItem(), false);
        game.player.getRandom().setSeed(seed);
        TheDraupnirItem.detonateAllSpears(game.level, game.player, false);
        return bats(game);
    }

    private static List<VampiricBatEntity> bats(Game game) {
        // Collects every bat within 64 blocks of the player's box.
        return game.level.getEntitiesOfClass(VampiricBatEntity.class, game.player.getBoundingBox().inflate(64), b -> true);
    }

    private static VampiricBatEntity bat(Game game, double z) {
        // The effect comes first, for 600 ticks, because bats vanish once the owner's effect ends.
        game.player.addEffect(new MobEffectInstance(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT, 600, 0, false, false, true));
        VampiricBatEntity bat = new VampiricBatEntity(TheDraupnirMod.VAMPIRIC_BAT, game.level);
        bat.setOwner(game.player);
        bat.setPos(0, 1, z);
        game.level.addFreshEntity(bat);
        return bat;
    }

    @Test
    void aDetonationWithVampiricSwarmSummonsBatsAndGivesTheEffect() {
        Game game = new Game();
        List<VampiricBatEntity> bats = detonate(game, 2, false, SPAWNS);
        // Vampiric Swarm 2 with this seed gives ten bats, each owned by the detonating player.
        assertEquals(10, bats.size());
        bats.forEach(bat -> assertSame(game.player, bat.getOwner()));
        assertTrue(game.player.hasEffect(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT));
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.event() == TheDraupnirMod.VAMPIRIC_SWARM_SPAWN_SOUND));
        assertTrue(game.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SCULK_SOUL));
    }

    @Test
    void noBatsWithoutTheEnchantmentOrWithTheEffectOnOrWhenTheRollFails() {
        assertTrue(detonate(new Game(), 0, false, SPAWNS).isEmpty());
        Game withEffect = new Game();
        withEffect.player.addEffect(new MobEffectInstance(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT, 100, 0, false, false, true));
        // An active effect blocks a new swarm even with the seed that spawns.
        assertTrue(detonate(withEffect, 1, false, SPAWNS).isEmpty());
        // Level 1 without blessing fails with this seed's roll.
        assertTrue(detonate(new Game(), 1, false, SPAWNS_ONLY_BLESSED).isEmpty());
    }

    @Test
    void blessingRaisesTheChanceAndDoublesTheBatsAndTheirLifespan() {
        Game game = new Game();
        // The seed that failed without blessing now succeeds, and level 1 blessed gives ten bats.
        assertEquals(10, detonate(game, 1, true, SPAWNS_ONLY_BLESSED).size());
        // The bats live exactly 1200 ticks: all ten remain after 1199 and none after one more.
        Game.tick(game.level, 1199);
        assertEquals(10, bats(game).size());
        game.level.tick();
        assertEquals(0, bats(game).size());
    }

    @Test
    void batsFlyAtWhatTheOwnerAttackedFirstThenWhatHurtItWithin32BlocksElseBackToTheOwner() {
        Game game = new Game();
        VampiricBatEntity bat = bat(game, 10);
        Zombie attacked = game.zombie(game.level, 20);
        Zombie attacker = game.zombie(game.level, 10);
        // The owner attacked the zombie 10 blocks ahead of the bat. The attacker is moved 20
        // blocks sideways, level with the bat's z.
        attacker.setPos(20, 0, 10);
        game.player.setLastHurtMob(attacked);
        game.player.setLastHurtByMob(attacker);
        game.level.tick();
        // The mob the owner attacked comes first, so the bat moves +z toward it.
        assertTrue(bat.getDeltaMovement().z > 0);
        attacked.setPos(0, 0, 50);
        bat.setDeltaMovement(Vec3.ZERO);
        game.level.tick();
        // Once the attacked mob is moved 50 blocks out, beyond 32, the bat no longer heads +z.
        assertTrue(bat.getDeltaMovement().z < 0);
        attacked.discard();
        bat.setPos(0, 1, 10);
        bat.setDeltaMovement(Vec3.ZERO);
        game.level.tick();
        // With the attacked mob gone and the bat reset level with the attacker, the bat moves +x
        // toward the attacker at x = 20.
        assertTrue(bat.getDeltaMovement().x > 0);
    }

    @Test
    void batsBiteOnceASecondTurnTheMobOnThemAndMayHealTheOwner() {
        Game game = new Game();
        Zombie zombie = game.zombie(game.level, 5);
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(game.level);
        dragon.setPos(50, 0, 50);
        game.level.addFreshEntity(dragon);
        game.player.setHealth(10);
        for (LivingEntity target : List.<LivingEntity>of(zombie, dragon)) {
            game.player.setLastHurtMob(target);
            VampiricBatEntity bat = bat(game, 0);
            // A heal chance of 1.0 makes every bite heal the owner by 2.
            bat.setHealChance(1.0F);
            bat.setHealAmount(2.0F);
            for (int i = 0; i < 10; i++) {
                // Each tick the bat is put just above the target and stopped, so the target stays
                // within biting reach.
                bat.setPos(target.getX(), target.getY() + 1, target.getZ());
                bat.setDeltaMovement(Vec3.ZERO);
                // Resetting invulnerableTime stops invulnerability frames from absorbing a bite,
                // so the count depends only on the bats' own pace.
                target.invulnerableTime = 0;
                game.level.tick();
            }
            // Ten ticks are half a second, so exactly one bite of 1 damage lands.
            assertEquals(target.getMaxHealth() - 1, target.getHealth(), target.toString());
            assertSame(bat, ((net.minecraft.world.entity.Mob) target).getTarget());
            bat.discard();
        }
        // 10 health plus one 2-point heal for each of the two targets gives 14.
        assertEquals(14.0F, game.player.getHealth());
    }

    @Test
    void batsTakeOnlyDamageThatBypassesInvulnerabilityAndVanishWithTheEffectOrTheOwner() {
        Game game = new Game();
        VampiricBatEntity bat = bat(game, 1);
        // Generic damage is refused, while falling out of the world gets through and takes the
        // bat's 6 health down to 3.
        assertFalse(bat.hurt(game.level.damageSources().generic(), 3));
        assertTrue(bat.hurt(game.level.damageSources().fellOutOfWorld(), 3));
        assertEquals(3.0F, bat.getHealth());

        game.player.addEffect(new MobEffectInstance(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT, 50, 0, false, false, true));
        // With the effect set to 50 ticks, the bat is still present after 49 ticks and gone after
        // 51.
        Game.tick(game.level, 49);
        assertFalse(bat.isRemoved());
        Game.tick(game.level, 2);
        assertTrue(bat.isRemoved());

        VampiricBatEntity other = bat(game, 1);
        // Once the owner is dead, its bat is removed on the next tick.
        game.player.setHealth(0);
        game.level.tick();
        assertTrue(other.isRemoved());
    }
}
