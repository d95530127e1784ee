package net.renvavio.spear.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marker effect with no tick behaviour of its own. Bats discard themselves once their owner lacks
 * it.
 */
public class VampiricSwarmEffect extends MobEffect {
    public VampiricSwarmEffect() {
        // BENEFICIAL or NEUTRAL. It's a buff.
        // 0x330000 is a dark red color.
        super(MobEffectCategory.BENEFICIAL, 0x330000);
    }

    // This is what makes the effect instantaneous (happens once) vs. continuous (happens over time).
    @Override
    public boolean isInstantaneous() {
        return false;
    }
}
