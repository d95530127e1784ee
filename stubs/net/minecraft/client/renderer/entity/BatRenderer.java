// Stand-in for Minecraft's BatRenderer: a plain renderer with no bat model to draw.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.ambient.Bat;

public class BatRenderer extends EntityRenderer<Bat, EntityRenderState> {
    public BatRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }
}
