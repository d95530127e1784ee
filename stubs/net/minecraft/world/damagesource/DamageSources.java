// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Types are fixed records here, not looked up in a damage type registry as Minecraft does.
 */
public class DamageSources {
    private static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of());
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of());
    private static final DamageType GENERIC = new DamageType("generic", Set.of());
    private static final DamageType FELL_OUT_OF_WORLD = new DamageType("outOfWorld", Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY));

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    public DamageSource generic() {
        return new DamageSource(GENERIC, null);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource(FELL_OUT_OF_WORLD, null);
    }
}
