/*
 * While the player is using the renvavio item, this replaces the attack-cooldown progress with the
 * spear's charge fraction. Both a mapped name and an intermediary name are listed as targets, and
 * require = 0 lets the mixin load even if neither name matches.
 */
package net.renvavio.spear.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.renvavio.spear.TheDraupnirMod;
import net.renvavio.spear.item.TheDraupnirItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerMixin {
   @Inject(
      method = {"getAttackCooldownProgress", "method_7261"},
      at = @At("HEAD"),
      cancellable = true,
      remap = false,
      require = 0
   )
   private void onGetAttackCooldownProgress(float adjustTicks, CallbackInfoReturnable<Float> cir) {
      Player player = (Player)(Object)this;
      if (player.isUsingItem()) {
         ItemStack activeStack = player.getActiveItem();
         if (activeStack.is(TheDraupnirMod.renvavio)) {
            // Elapsed use ticks are the total use duration minus the ticks still remaining.
            int useDuration = activeStack.getUseDuration(player) - player.getUseItemRemainingTicks();
            boolean hasBlessing = TheDraupnirItem.hasDraupnirsBlessing(activeStack, player.level());

            // Charge duration based on Draupnir's Blessing - Draupnir: 3 seconds (60 ticks) / Blessing: 1.5 seconds (30 ticks)
            int maxCharge = hasBlessing ? 30 : 60;
            // For example, with the blessing, 15 ticks gives 15/30 = 0.5, and the value is capped
            // at 1.0.
            float chargeProgress = Math.min((float)useDuration / maxCharge, 1.0F);

            // On a cancellable HEAD injection, setting the return value skips the original method
            // body; in every other case the normal cooldown is returned.
            cir.setReturnValue(chargeProgress);
         }
      }
   }
}
