// Stand-in for Minecraft's MobEffectInstance: an effect on an entity, counting down each tick.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;

    /**
     * Drops amplifier and flags Minecraft stores.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    // Counts one tick down; false once the effect has ended.
    public boolean tick() {
        return --duration > 0;
    }
}
