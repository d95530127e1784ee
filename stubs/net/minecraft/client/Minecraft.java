// Stand-in for Minecraft's Minecraft: the client of an integrated server. A tick runs the server's, syncs
// the client level and fires END_CLIENT_TICK; a frame runs the entity renderers, then the HUD.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    private final MinecraftServer server;
    private final ServerGamePacketListenerImpl connection;
    public final Hud gui = new Hud();
    public LocalPlayer player;
    public ClientLevel level;

    // Joins the server as the given player: the local player has its id and UUID.
    public Minecraft(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.connection = serverPlayer.connection;
        this.level = new ClientLevel(server.registryAccess());
        this.player = new LocalPlayer(level);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        level.addFreshEntity(player);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * This returns the server's listener for the player, so a payload goes straight to the server.
     * In Minecraft this is the client's own ClientPacketListener.
     */
    public ServerGamePacketListenerImpl getConnection() {
        return connection;
    }

    public void tick() {
        // Here the server ticks inside each client tick, in step with it. The real integrated
        // server runs its ticks on its own thread.
        server.tick();
        level.syncFrom(server.overworld());
        level.tick();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    public Frame renderFrame(float partialTicks) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (Entity entity : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(256), e -> true)) {
            EntityRendererProvider<Entity> provider = EntityRendererRegistry.get(entity.getType());
            if (provider != null) {
                submit(provider.create(new EntityRendererProvider.Context()), entity, partialTicks, collector);
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        gui.extractRenderState(graphics, runsNormally -> partialTicks);
        return new Frame(collector, graphics);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity, S extends EntityRenderState> void submit(EntityRenderer<T, S> renderer, Entity entity,
            float partialTicks, SubmitNodeCollector collector) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) entity, state, partialTicks);
        PoseStack poseStack = new PoseStack();
        poseStack.translate((float) state.x, (float) state.y, (float) state.z);
        renderer.submit(state, poseStack, collector, new CameraRenderState());
    }

    public record Frame(SubmitNodeCollector collector, GuiGraphicsExtractor gui) {
    }
}
