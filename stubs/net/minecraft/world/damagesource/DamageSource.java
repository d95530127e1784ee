// Stand-in for Minecraft's DamageSource: a kind of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(DamageType type, Entity entity) {
    public boolean is(TagKey<DamageType> tag) {
        return type.tags().contains(tag);
    }

    public Entity getEntity() {
        return entity;
    }
}
