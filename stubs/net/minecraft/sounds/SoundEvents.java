// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod compares against.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvents {
    public static final SoundEvent ARROW_HIT = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.arrow.hit"));
    public static final SoundEvent ARROW_HIT_PLAYER = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.arrow.hit_player"));
}
