// Stand-in for Minecraft's Player: cooldowns, stats, attack strength and the host's melee attack.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public abstract class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private int attackStrengthTicker;
    public final Map<Stat<?>, Integer> stats = new HashMap<>();

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        attackStrengthTicker++;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    // The attribute's default plus what the main-hand item adds.
    public double getAttributeValue(Holder<Attribute> attribute) {
        double value = attribute.value().defaultValue();
        ItemAttributeModifiers modifiers = getMainHandItem().get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers != null) {
            for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
                if (entry.attribute().equals(attribute)) {
                    // Every modifier adds its amount here whatever its operation, whereas
                    // Minecraft applies the multiplying operations as multipliers.
                    value += entry.modifier().amount();
                }
            }
        }
        return value;
    }

    public float getAttackCooldownProgress(float adjustTicks) {
        CallbackInfoReturnable<Float> callback = Mixins.inject(this, "getAttackCooldownProgress", "HEAD", adjustTicks);
        if (callback != null) {
            return callback.getReturnValue();
        }
        float delay = (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.clamp((attackStrengthTicker + adjustTicks) / delay, 0.0F, 1.0F);
    }

    // The host's melee attack: hurt the target, then the held item's hurtEnemy.
    public void attack(Entity target) {
        ItemStack stack = getMainHandItem();
        setLastHurtMob(target);
        // Only the attack-damage attribute is dealt here, with none of the scaling by attack
        // strength, criticals, enchantments or knockback that Minecraft's attack applies.
        if (target.hurt(level().damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE))
                && target instanceof LivingEntity living && !stack.isEmpty()) {
            stack.getItem().hurtEnemy(stack, living, this);
        }
        attackStrengthTicker = 0;
        swing(InteractionHand.MAIN_HAND);
    }
}
