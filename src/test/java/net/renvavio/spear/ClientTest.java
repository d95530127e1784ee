/*
 * Tests the client side of the Draupnir. Each test builds a fresh Game, charges the held stack on
 * the client level, renders frames, and reads back what the HUD extractor, the submit collector
 * and the level's particle and sound lists recorded. The hud helper starts a use, ticks and
 * renders several frames. The fills and bar helpers then read the recorded fills back by exact
 * color.
 */
package net.renvavio.spear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.TheDraupnirEntityRenderState;
import net.renvavio.spear.entity.TheDraupnirEntityRenderer;

class ClientTest {
    /**
     * The HUD is expected to draw with exactly these fill colors. The helpers match colors by
     * equality, so a color changed in the HUD code must also be changed here.
     */
    private static final int BLUE = 0xFF44AAFF, RED = 0xFFFF4444, DOT = 0xFF44FF66, CHARGED_DOT = 0xFFFF4422, DIM = 0x33AAAAAA;

    // Charges for the given ticks on the client, then draws frames until the HUD has rescanned the spears.
    private static GuiGraphicsExtractor hud(Game game, int ticks) {
        // Each call starts a use on the client stack. The first test expects a second call on the
        // same Game to carry the charge on rather than restart it.
        game.client.player.getMainHandItem().use(game.client.level, game.client.player, InteractionHand.MAIN_HAND);
        Game.tick(game.client.level, ticks);
        GuiGraphicsExtractor hud = null;
        // Only the extractor from the last of the five frames is returned, so assertions see that
        // frame's fills alone.
        for (int i = 0; i < 5; i++) {
            hud = game.client.renderFrame(0.0F).gui();
        }
        return hud;
    }

    /**
     * Counts fill calls of exactly this color, so a dot drawn as several fills counts several
     * times.
     */
    private static long fills(GuiGraphicsExtractor hud, int color) {
        return hud.fills.stream().filter(f -> f.color() == color).count();
    }

    /**
     * Returns the width (x2 - x1) of the first fill in this color, or 0 when no such fill is
     * drawn.
     */
    private static int bar(GuiGraphicsExtractor hud, int color) {
        return hud.fills.stream().filter(f -> f.color() == color).mapToInt(f -> f.x2() - f.x1()).findFirst().orElse(0);
    }

    @Test
    void whileChargingTheHudShowsTheChargeBarAndOneDotPerOwnedSpear() {
        Game game = new Game();
        game.spear(game.client.level, game.client.player.getMainHandItem(), false);
        game.spear(game.client.level, game.client.player.getMainHandItem(), true);
        game.spear(game.client.level, game.client.player.getMainHandItem(), false);
        GuiGraphicsExtractor hud = hud(game, 30);
        // Exactly one fill uses Integer.MIN_VALUE as its color while a Draupnir charges. The next
        // test relies on its absence to show the charge HUD is off.
        assertEquals(1, fills(hud, Integer.MIN_VALUE));
        // After 30 of the 60 charge ticks the blue bar is 12 wide, half of the full width of 24.
        assertEquals(12, bar(hud, BLUE));
        // Each dot takes three fills across ten slots. The charged spear gives 3, the two plain
        // spears give 6, and the seven unowned slots give 7 × 3 = 21 dim fills.
        assertEquals(List.of(3L, 6L, 21L), List.of(fills(hud, CHARGED_DOT), fills(hud, DOT), fills(hud, DIM)));
        // Thirty more ticks reach the full 60, and the bar turns red at its full width of 24.
        assertEquals(24, bar(hud(game, 30), RED));
    }

    @Test
    void theBarFillsInHalfTheTimeWithBlessingAndIsNotDrawnWhenNotChargingADraupnir() {
        Game game = new Game();
        // With Draupnir's Blessing, 30 ticks already fill the bar.
        game.enchant(game.client.player.getMainHandItem(), TheDraupnirMod.DRAUPNIRS_BLESSING_KEY, 1);
        assertEquals(24, bar(hud(game, 30), RED));
        game.client.player.releaseUsingItem();
        assertEquals(0, fills(game.client.renderFrame(0.0F).gui(), Integer.MIN_VALUE));
        game.client.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BOW));
        // Using a bow in the off hand still counts as using an item, yet no charge HUD is drawn.
        game.client.player.startUsingItem(InteractionHand.OFF_HAND);
        assertEquals(0, fills(game.client.renderFrame(0.0F).gui(), Integer.MIN_VALUE));
    }

    @Test
    void theAttackIndicatorShowsTheChargeProgressCappedAtOne() {
        Game game = new Game();
        game.client.level.tick();
        float host = game.client.player.getAttackCooldownProgress(0.0F);
        hud(game, 15);
        // Fifteen of the 60 charge ticks read as 15 / 60 = 0.25.
        assertEquals(0.25F, game.client.player.getAttackCooldownProgress(0.0F));
        hud(game, 60);
        // Ticks past the full charge hold the value at 1.0.
        assertEquals(1.0F, game.client.player.getAttackCooldownProgress(0.0F));
        game.client.player.releaseUsingItem();
        // After release the value only has to exceed the baseline read before charging.
        assertTrue(game.client.player.getAttackCooldownProgress(0.0F) > host);
    }

    @Test
    void theRendererSubmitsTheSpearsItemPosedByItsYawAndPitchAtOneAndAHalfTimesTheSize() {
        Game game = new Game();
        TheDraupnirEntity spear = game.spear(game.client.level, game.client.player.getMainHandItem(), false);
        spear.shootFromRotation(game.client.player, -10.0F, 30.0F, 0.0F, 2.0F, 0.0F);
        game.client.level.tick();
        // Partial tick 1.0 renders the end of the last tick, so the pose uses the spear's current
        // position and rotation.
        SubmitNodeCollector.SubmittedItem item = game.client.renderFrame(1.0F).collector().items.getFirst();
        assertTrue(item.stack().is(TheDraupnirMod.renvavio));
        // The expected pose moves to the spear, turns by yaw - 90 about Y and by pitch + 90 about
        // Z, shifts 0.65 along the new Y, turns -135 degrees about Z and scales by 1.5. Each
        // element may differ by up to 1.0E-4.
        Matrix4f expected = new Matrix4f().translate((float) spear.getX(), (float) spear.getY(), (float) spear.getZ())
                .rotateY((float) Math.toRadians(spear.getYRot() - 90)).rotateZ((float) Math.toRadians(spear.getXRot() + 90))
                .translate(0, 0.65F, 0).rotateZ((float) Math.toRadians(-135)).scale(1.5F);
        assertTrue(expected.equals(item.pose(), 1.0E-4F));
    }

    @Test
    void aStuckSpearIsCorrectedToFollowItsMobBetweenTicksAndTheBladeGetsItsEnchantments() {
        Game game = new Game();
        Level level = game.client.level;
        game.enchant(game.client.player.getMainHandItem(), TheDraupnirMod.TRUE_FLIGHT_KEY, 2);
        Zombie zombie = game.zombie(level, 5);
        TheDraupnirEntity spear = game.spear(level, game.client.player.getMainHandItem(), false);
        spear.setPos(0.3, 1, 4.7);
        spear.stickToEntity(zombie, new Vec3(0, 0, 1));
        level.tick();
        // The zombie moves 2 blocks along x after the spear's last tick.
        zombie.setPos(2, 0, 5);
        TheDraupnirEntityRenderer renderer = new TheDraupnirEntityRenderer(new EntityRendererProvider.Context());
        TheDraupnirEntityRenderState state = renderer.createRenderState();
        // At partial tick 0.5 the correction is half of that 2-block move, (1, 0, 0), within
        // 1.0E-6.
        renderer.extractRenderState(spear, state, 0.5F);
        assertTrue(state.isAttached);
        assertEquals(0, new Vec3(state.correctX - 1, state.correctY, state.correctZ).length(), 1.0E-6);
        assertTrue(state.bladeItem.stack.is(TheDraupnirMod.renvavio_blade));
        assertEquals(spear.getItemStackForRender().get(DataComponents.ENCHANTMENTS), state.bladeItem.stack.get(DataComponents.ENCHANTMENTS));
    }

    @Test
    void aFlyingSpearLeavesATrailThatFadesOverSixtyTicksOnceStuck() {
        for (boolean charged : List.of(false, true)) {
            Game game = new Game();
            Level level = game.client.level;
            TheDraupnirEntity spear = game.spear(level, game.client.player.getMainHandItem(), charged);
            spear.setDeltaMovement(0, 0, 1.5);
            List<Integer> perTick = new ArrayList<>();
            SimpleParticleType flame = charged ? ParticleTypes.SMALL_FLAME : ParticleTypes.SOUL_FIRE_FLAME;
            for (int i = 0; i < 100; i++) {
                // The particles added in one tick are the sublist past the size read before that
                // tick.
                int before = level.particles.size();
                level.tick();
                perTick.add((int) level.particles.subList(before, level.particles.size()).stream().filter(p -> p.type() == flame).count());
            }
            // More than 60 stuck ticks keep index stuck + 60 = 160 - stickTicks below 100, inside
            // perTick.
            assertTrue(spear.stickTicks > 60);
            assertTrue(spear.trailPositions.isEmpty());
            // This is the tick index at which sticking began. For stickTicks of 80 it is 20, so
            // the checks read ticks 18, 50 and 80.
            int stuck = 100 - spear.stickTicks;
            assertTrue(perTick.get(stuck - 2) > perTick.get(stuck + 30));
            assertTrue(perTick.get(stuck + 30) > 0);
            assertEquals(0, perTick.get(stuck + 60));
        }
    }

    @Test
    void aChargedSpearShimmersEveryTenTicksInFlightAndThreeTimesInEachSixSecondCycleWhenStill() {
        Game game = new Game();
        Level level = game.client.level;
        TheDraupnirEntity flying = game.spear(level, game.client.player.getMainHandItem(), true);
        flying.setNoGravity(true);
        flying.setPos(0, 50, 0);
        flying.setDeltaMovement(0, 0, 1);
        Game.tick(level, 40);
        // Forty flying ticks give four shimmers, one per ten ticks.
        assertEquals(4, Game.played(level, TheDraupnirMod.SHIMMER_SOUND));
        flying.discard();
        TheDraupnirEntity still = game.spear(level, game.client.player.getMainHandItem(), true);
        still.setPos(0, 0, 0);
        // Clearing the lists makes the counts below cover only the still spear.
        level.sounds.clear();
        level.particles.clear();
        Game.tick(level, 240);
        // 240 ticks are two six-second cycles at 20 ticks a second, and three shimmers per cycle
        // make six.
        assertEquals(6, Game.played(level, TheDraupnirMod.SHIMMER_SOUND));
        // Each shimmer gives three glow particles, so 6 × 3 = 18.
        assertEquals(6 * 3, level.particles.stream().filter(p -> p.type() == ParticleTypes.GLOW).count());
    }
}
