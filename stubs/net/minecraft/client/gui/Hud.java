// Stand-in for Minecraft's Hud: the game's HUD draws nothing here but what is injected at its end.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import org.spongepowered.asm.mixin.Mixins;

public class Hud {
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Mixins.inject(this, "extractRenderState", "TAIL", graphics, deltaTracker);
    }
}
