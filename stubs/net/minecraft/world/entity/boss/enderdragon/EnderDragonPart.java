// Stand-in for Minecraft's EnderDragonPart: part of the dragon; damage to it hurts the dragon.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class EnderDragonPart extends Entity {
    private static final EntityType<EnderDragonPart> TYPE = EntityType.Builder.<EnderDragonPart>of(null, MobCategory.MISC).sized(1.0F, 1.0F).build(EntityType.ENDER_DRAGON.key());
    public final EnderDragon parentMob;

    public EnderDragonPart(EnderDragon parentMob) {
        super(TYPE, parentMob.level());
        this.parentMob = parentMob;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage passes on unchanged; Minecraft's dragon also weighs which part was hit.
        return parentMob.hurtServer(level, source, amount);
    }
}
