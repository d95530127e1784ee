// Stand-in for Minecraft's EntityRenderer: extracts an entity's state for a frame, then submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    private static final int FULL_BRIGHT = 0xF000F0;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    // The position between the last tick's and this tick's.
    public void extractRenderState(T entity, S state, float partialTicks) {
        state.x = entity.xOld + (entity.getX() - entity.xOld) * partialTicks;
        state.y = entity.yOld + (entity.getY() - entity.yOld) * partialTicks;
        state.z = entity.zOld + (entity.getZ() - entity.zOld) * partialTicks;
    }

    // The game draws name tags and leashes here; the stand-in has neither.
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    // The stand-in world is fully lit.
    protected int getPackedLightCoords(T entity, float partialTicks) {
        return FULL_BRIGHT;
    }
}
