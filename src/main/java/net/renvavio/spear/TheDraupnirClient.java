package net.renvavio.spear;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.entity.BatRenderer;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.TheDraupnirEntityRenderer;
import net.renvavio.spear.network.ServerboundDetonatePayload;

/**
 * Turns the detonate key into at most one packet per press. Releasing before 20 held ticks sends a
 * normal detonate. Reaching tick 20 sends one mega detonate, and the later release sends nothing.
 */
public class TheDraupnirClient implements ClientModInitializer {

    private int holdTicks = 0;
    private boolean wasDown = false;
    private boolean hasAutoFired = false;
    private boolean chargingAllowed = false;

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(TheDraupnirMod.renvavio_ENTITY, TheDraupnirEntityRenderer::new);
        EntityRendererRegistry.register(TheDraupnirMod.VAMPIRIC_BAT, BatRenderer::new);

        KeyMapping detonateKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.renvavio.detonate", InputConstants.Type.KEYSYM, InputConstants.KEY_R, KeyMapping.Category.GAMEPLAY)
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean isDown = detonateKey.isDown();

            // On the tick the key goes down, charging is only allowed if the player owns a spear nearby.
            if (isDown && !wasDown) {
                if (client.player != null && client.level != null) {
                    // This is checked only on the tick the key goes down, so a spear thrown
                    // mid-hold cannot enable charging. The box grows 256 blocks each way and only
                    // finds spears this client has loaded.
                    chargingAllowed = !client.level.getEntitiesOfClass(TheDraupnirEntity.class,
                            client.player.getBoundingBox().inflate(256),
                            s -> s.getOwner() == client.player).isEmpty();
                } else {
                    chargingAllowed = false;
                }
            }

            // RAW CHARGING LOGIC
            if (isDown && chargingAllowed) {
                holdTicks++;

                // Fire the mega-detonate packet to the server at tick 20
                if (holdTicks >= 20 && !hasAutoFired) {
                    if (client.player != null) {
                        ClientPlayNetworking.send(new ServerboundDetonatePayload(true));
                    }
                    hasAutoFired = true;
                }
            } 
            else if (wasDown) {
                // Key was just let go. If we have not reached tick 20 yet AND charging was allowed,
                // send the normal detonate packet.
                if (chargingAllowed && !hasAutoFired && client.player != null && holdTicks > 0) {
                    ClientPlayNetworking.send(new ServerboundDetonatePayload(false));
                }
                // Reset everything for the next press
                holdTicks = 0;
                hasAutoFired = false;
                chargingAllowed = false;
            } 
            else {
                // If the key is up and we aren't holding it, keep resetting
                holdTicks = 0;
                hasAutoFired = false;
            }

            // Prevent the game from "stacking up" vanilla clicks while we are manually tracking
            while (detonateKey.consumeClick()) {}

            // This must run last so the next tick can see the press and release edges.
            wasDown = isDown;
        });
    }
}
