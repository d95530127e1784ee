package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.VampiricBatEntity;
import net.renvavio.spear.item.TheDraupnirItem;

class SwarmTest {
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
        game.level.addFreshEntity(new TheDraupnirEntity(game.level, game.player, game.player.getMainHandItem()));
        game.player.getRandom().setSeed(seed);
        TheDraupnirItem.detonateAllSpears(game.level, game.player, false);
        return bats(game);
    }

    private static List<VampiricBatEntity> bats(Game game) {
        return game.level.getEntitiesOfClass(VampiricBatEntity.class, game.player.getBoundingBox().inflate(64), b -> true);
    }

    private static VampiricBatEntity bat(Game game, double z) {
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
        assertEquals(10, bats.size());
        bats.forEach(bat -> assertSame(game.player, bat.getOwner()));
        assertTrue(game.player.hasEffect(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT));
        assertTrue(game.level.sounds.stream().anyMatch(s -> s.event() == TheDraupnirMod.VAMPIRIC_SWARM_SPAWN_SOUND));
        assertTrue(game.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SCULK_SOUL));
        for (int i = 0; i < 599; i++) {
            game.level.tick();
        }
        assertEquals(10, bats(game).size());
        game.level.tick();
        assertEquals(0, bats(game).size());
    }

    @Test
    void noBatsWithoutTheEnchantmentOrWithTheEffectOnOrWhenTheRollFails() {
        assertTrue(detonate(new Game(), 0, false, SPAWNS).isEmpty());
        Game withEffect = new Game();
        withEffect.player.addEffect(new MobEffectInstance(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT, 100, 0, false, false, true));
        assertTrue(detonate(withEffect, 1, false, SPAWNS).isEmpty());
        assertTrue(detonate(new Game(), 1, false, SPAWNS_ONLY_BLESSED).isEmpty());
    }

    @Test
    void blessingRaisesTheChanceAndDoublesTheBatsAndTheirLifespan() {
        Game game = new Game();
        assertEquals(10, detonate(game, 1, true, SPAWNS_ONLY_BLESSED).size());
        for (int i = 0; i < 1199; i++) {
            game.level.tick();
        }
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
        attacker.setPos(20, 0, 10);
        game.player.setLastHurtMob(attacked);
        game.player.setLastHurtByMob(attacker);
        game.level.tick();
        assertTrue(bat.getDeltaMovement().z > 0);
        attacked.setPos(0, 0, 50);
        bat.setDeltaMovement(Vec3.ZERO);
        game.level.tick();
        assertTrue(bat.getDeltaMovement().z < 0);
        attacked.discard();
        bat.setPos(0, 1, 10);
        bat.setDeltaMovement(Vec3.ZERO);
        game.level.tick();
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
            bat.setHealChance(1.0F);
            bat.setHealAmount(2.0F);
            for (int i = 0; i < 10; i++) {
                bat.setPos(target.getX(), target.getY() + 1, target.getZ());
                bat.setDeltaMovement(Vec3.ZERO);
                target.invulnerableTime = 0;
                game.level.tick();
            }
            assertEquals(target.getMaxHealth() - 1, target.getHealth(), target.toString());
            assertSame(bat, ((net.minecraft.world.entity.Mob) target).getTarget());
            bat.discard();
        }
        assertEquals(14.0F, game.player.getHealth());
    }

    @Test
    void batsTakeOnlyDamageThatBypassesInvulnerabilityAndVanishWithTheEffectOrTheOwner() {
        Game game = new Game();
        VampiricBatEntity bat = bat(game, 1);
        assertFalse(bat.hurt(game.level.damageSources().generic(), 3));
        assertTrue(bat.hurt(game.level.damageSources().fellOutOfWorld(), 3));
        assertEquals(3.0F, bat.getHealth());

        game.level.tick();
        assertFalse(bat.isRemoved());
        for (int i = 0; i < 600; i++) {
            game.level.tick();
        }
        assertTrue(bat.isRemoved());

        VampiricBatEntity other = bat(game, 1);
        game.player.discard();
        game.level.tick();
        assertTrue(other.isRemoved());
    }
}
