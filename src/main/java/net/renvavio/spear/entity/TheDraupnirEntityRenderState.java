/*
 * Per-frame data that the spear renderer copies out of the entity and later draws from, so the
 * drawing step never reads the entity itself.
 */
package net.renvavio.spear.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

public class TheDraupnirEntityRenderState extends EntityRenderState {
    public float yaw = 0.0F;
    public float pitch = 0.0F;

    public final ItemStackRenderState item = new ItemStackRenderState();
    public final ItemStackRenderState bladeItem = new ItemStackRenderState();
    public int lightCoords = 0;

    public int outlineColor = 0;
    
    // Tracking of the entity the spear is attached to
    public boolean isAttached = false;
    /**
     * Offset added to the drawn position. It stays zero unless the spear is attached.
     */
    public float correctX = 0.0F;
    public float correctY = 0.0F;
    public float correctZ = 0.0F;

}
