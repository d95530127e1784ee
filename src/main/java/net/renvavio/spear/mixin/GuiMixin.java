/*
 * While the local player is using the renvavio item, this draws a charge bar and a row of spear
 * dots below the screen centre, after the HUD's render-state extraction. The list of the player's
 * spears lives in static fields shared by every Hud instance and is refreshed only every fifth
 * call. The charge timing (30 ticks with the blessing, 60 without) matches the one in PlayerMixin,
 * so the bar and the cooldown value agree.
 */
package net.renvavio.spear.mixin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.renvavio.spear.TheDraupnirMod;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.item.TheDraupnirItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public class GuiMixin {
   /**
    * Starts empty and the timer starts at 0, so the first rescan happens on the fifth call and all
    * dots stay dim until then.
    */
   private static List<TheDraupnirEntity> cachedSpears = new ArrayList<>();
   private static int cacheTickTimer = 0;

   @Inject(
      method = "extractRenderState",
      at = @At("TAIL"),
      remap = false,
      require = 0
   )
   private void onExtractRenderState(GuiGraphicsExtractor extractor, DeltaTracker deltaTracker, CallbackInfo ci) {
      Minecraft mc = Minecraft.getInstance();
      LocalPlayer player = mc.player;
      if (player != null) {
         if (player.isUsingItem()) {
            ItemStack useItem = player.getActiveItem();
            if (useItem.is(TheDraupnirMod.renvavio)) {
               // Only rescan for the player's spears every 5 frames
               ++cacheTickTimer;
               if (cacheTickTimer >= 5) {
                  cacheTickTimer = 0;
                  // The box grows by 256 blocks on every side, and only spears whose owner is this
                  // same player object are kept.
                  cachedSpears = player.level().getEntitiesOfClass(TheDraupnirEntity.class, player.getBoundingBox().inflate(256.0), (s) -> s.getOwner() == player);
                  // Sorting by entity id keeps each spear on the same dot between rescans.
                  cachedSpears.sort(Comparator.comparingInt(Entity::getId));
               }

               // The clamp keeps the loop below from indexing past chargedStates when more than
               // MAX_SPEARS spears are found.
               int activeCount = Math.min(cachedSpears.size(), TheDraupnirItem.MAX_SPEARS);
               boolean[] chargedStates = new boolean[TheDraupnirItem.MAX_SPEARS];

               for(int i = 0; i < activeCount; ++i) {
                  chargedStates[i] = cachedSpears.get(i).isCharged();
               }

               int centerX = extractor.guiWidth() / 2;
               int centerY = extractor.guiHeight() / 2;
               // Elapsed use ticks are the total use duration minus the ticks still remaining.
               int useDuration = useItem.getUseDuration(player) - player.getUseItemRemainingTicks();
               boolean hasBlessing = TheDraupnirItem.hasDraupnirsBlessing(useItem, player.level());
               int maxCharge = hasBlessing ? 30 : 60;
               // For example, 45 ticks without the blessing gives 45/60 = 0.75, so the filled part
               // is (int)(24 * 0.75) = 18 pixels wide.
               float progress = Math.min((float)useDuration / maxCharge, 1.0F);
               int barWidth = 24;
               int barHeight = 1;
               int barX = centerX - barWidth / 2;
               int barY = centerY + 18;
               // A translucent black backdrop, one pixel larger on each side than the bar.
               extractor.fill(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0x80000000);
               if (progress > 0.0F) {
                  // Red once fully charged, blue while still charging.
                  int barColor = progress >= 1.0F ? 0xFFFF4444 : 0xFF44AAFF;
                  extractor.fill(barX, barY, barX + (int)(barWidth * progress), barY + barHeight, barColor);
               }

               int dotY = centerY + 22;

               for(int i = 0; i < TheDraupnirItem.MAX_SPEARS; ++i) {
                  // Dots sit 6 pixels apart, starting 27 pixels left of centre, so slot 0 is at
                  // centerX - 27.
                  int dotX = centerX - 27 + i * 6;
                  int color;
                  if (i < activeCount) {
                     // Charged spears show red-orange, uncharged ones green, and unused slots a
                     // faint grey.
                     color = chargedStates[i] ? 0xFFFF4422 : 0xFF44FF66;
                  } else {
                     color = 0x33AAAAAA;
                  }

                  // The three fills draw a 4x4 dot with the corners cut off: a 2-wide top row, two
                  // 4-wide middle rows, then a 2-wide bottom row.
                  extractor.fill(dotX + 1, dotY, dotX + 3, dotY + 1, color);
                  extractor.fill(dotX, dotY + 1, dotX + 4, dotY + 3, color);
                  extractor.fill(dotX + 1, dotY + 3, dotX + 3, dotY + 4, color);
               }

            }
         }
      }
   }
}
