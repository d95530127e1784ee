package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.item.TheDraupnirItem;
import net.renvavio.spear.network.ServerboundDetonatePayload;

class DetonateTest {
    private static TheDraupnirEntity stick(Game game, ItemStack stack, Zombie zombie, boolean charged) {
        TheDraupnirEntity spear = new TheDraupnirEntity(game.level, game.player, stack);
        spear.setCharged(charged);
        if (zombie != null) {
            spear.stickToEntity(zombie, new Vec3(0, 0, 1));
        }
        game.level.addFreshEntity(spear);
        return spear;
    }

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
        assertEquals(20 - 1 - 12.25F, zombie.getHealth(), 1.0E-4);
        assertEquals(2 + 1, game.player.getMainHandItem().getDamageValue());
        assertEquals(0, game.level.getEntitiesOfClass(TheDraupnirEntity.class, zombie.getBoundingBox().inflate(256), s -> true).size());
    }

    @Test
    void aShortPressSendsANormalDetonationAHoldAMegaOneAndNoSpearNothing() {
        Game game = new Game();
        stick(game, game.player.getMainHandItem(), null, false);
        game.ticks(1);
        holdR(game, 19);
        stick(game, game.player.getMainHandItem(), null, false);
        game.ticks(1);
        holdR(game, 30);
        game.ticks(10);
        holdR(game, 1);
        holdR(game, 25);
        assertEquals(List.of(new ServerboundDetonatePayload(false), new ServerboundDetonatePayload(true)), game.player.connection.received);
    }

    @Test
    void theServerDetonatesOnlyForAHeldDraupnirAndOnlyMatchingSpearsFourTicksApart() {
        Game game = new Game();
        ItemStack plain = game.player.getMainHandItem().copy();
        TheDraupnirEntity unblessed = stick(game, plain, null, false);
        game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        ItemStack held = game.player.getMainHandItem();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        List<TheDraupnirEntity> blessed = List.of(stick(game, held, null, false), stick(game, held, null, false), stick(game, held, null, false));
        ClientPlayNetworking.send(new ServerboundDetonatePayload(false));
        assertTrue(blessed.stream().noneMatch(TheDraupnirEntity::isRemoved));

        game.player.setItemInHand(InteractionHand.OFF_HAND, held);
        ClientPlayNetworking.send(new ServerboundDetonatePayload(false));
        assertEquals(List.of(true, false, false), blessed.stream().map(TheDraupnirEntity::isRemoved).toList());
        for (int tick = 1; tick <= 9; tick++) {
            game.level.tick();
            assertEquals(List.of(true, tick >= 5, tick >= 9), blessed.stream().map(TheDraupnirEntity::isRemoved).toList(), "tick " + tick);
        }
        assertTrue(!unblessed.isRemoved());
        assertEquals(3, held.getDamageValue());
    }

    @Test
    void detonationDamageDoublesForMegaChargedAndBlessing() {
        for (int bits = 0; bits < 8; bits++) {
            boolean mega = (bits & 1) != 0, charged = (bits & 2) != 0, blessed = (bits & 4) != 0;
            Game game = new Game();
            if (blessed) {
                game.enchant(game.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
            }
            Zombie zombie = game.zombie(game.level, 6);
            stick(game, game.player.getMainHandItem(), zombie, charged);
            TheDraupnirItem.detonateAllSpears(game.level, game.player, mega);
            float expected = 12.25F * (mega ? 2 : 1) * (charged ? 2 : 1) * (blessed ? 2 : 1);
            assertEquals(Math.max(0, 20 - expected), zombie.getHealth(), 1.0E-4, "mega " + mega + ", charged " + charged + ", blessed " + blessed);
        }
    }

    @Test
    void aLooseSpearSplashesWithinItsRadiusButNotItsOwnerAndLiftsWhatItHits() {
        for (boolean mega : List.of(false, true)) {
            Game game = new Game();
            Zombie near = game.zombie(game.level, 3);
            Zombie far = game.zombie(game.level, 6);
            TheDraupnirEntity spear = stick(game, game.player.getMainHandItem(), null, false);
            spear.setPos(0, 0, 1);
            TheDraupnirItem.detonateAllSpears(game.level, game.player, mega);
            assertEquals(20.0F, game.player.getHealth());
            assertTrue(near.getHealth() < 20.0F);
            assertEquals(mega, far.getHealth() < 20.0F);
            assertEquals(Math.sqrt(2) * 0.32 + 0.1, near.getDeltaMovement().y, 1.0E-6);
            assertTrue(game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSetEntityMotionPacket m && m.id() == near.getId()));
        }
    }
}
