// Stand-in for Minecraft's DamageTypeTags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    /**
     * No registry key, unlike Minecraft's.
     */
    TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>(Identifier.withDefaultNamespace("bypasses_invulnerability"));
}
