// Stand-in for Minecraft's Hud: draws the attack indicator under the crosshair, then the injected handlers.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import org.spongepowered.asm.mixin.Mixins;

public class Hud {
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Player player = Minecraft.getInstance().player;
        if (player != null) {
            float progress = player.getAttackCooldownProgress(0.0F);
            if (progress < 1.0F) {
                int x = graphics.guiWidth() / 2 - 8;
                int y = graphics.guiHeight() / 2 + 9;
                graphics.fill(x, y, x + (int) (progress * 17.0F), y + 4, 0xFFFFFFFF);
            }
        }
        Mixins.inject(this, "extractRenderState", "TAIL", graphics, deltaTracker);
    }
}
