// Stand-in for Minecraft's LivingEntity: health, hurt and death, effects, hands, using an item, and walking.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    /**
     * Fixed here from the type's default attributes at construction, whereas Minecraft's
     * getMaxHealth reads the live MAX_HEALTH attribute, so modifiers change it.
     */
    private final float maxHealth;
    private float health;
    private int deathTime;
    private LivingEntity lastHurtByMob;
    private LivingEntity lastHurtMob;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public float yBodyRot, yBodyRotO;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.maxHealth = (float) DefaultAttributes.getSupplier(type).getBaseValue(Attributes.MAX_HEALTH);
        this.health = maxHealth;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
        if (isUsingItem()) {
            useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
            if (isUsingItem()) {
                // Nothing finishes the use when the count reaches zero here, so the count goes
                // negative, whereas Minecraft completes an item that is not used on release at
                // that point.
                useItemRemaining--;
            }
        }
        travel();
        if (health <= 0 && ++deathTime >= 20) {
            remove(RemovalReason.KILLED);
        }
    }

    // Moves by the motion, falls, and stands on the ground below y = 0.
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, Math.max(0, getY() + motion.y), getZ() + motion.z);
        setOnGround(getY() <= 0);
        setDeltaMovement(motion.x * 0.91, onGround() ? 0 : (motion.y - 0.08) * 0.98, motion.z * 0.91);
    }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        LivingEntity living = (LivingEntity) server;
        health = living.health;
        yBodyRot = living.yBodyRot;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Any hit in the first half of invulnerability is refused here, whereas Minecraft still
        // applies the amount by which a stronger hit exceeds the last one.
        if (!isAlive() || invulnerableTime > 10) {
            return false;
        }
        health = Math.max(0, health - amount);
        invulnerableTime = 20;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
        }
        return true;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void heal(float amount) {
        if (isAlive()) {
            health = Math.min(maxHealth, health + amount);
        }
    }

    public void setHealth(float health) {
        this.health = Math.min(maxHealth, health);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity mob) {
        if (mob instanceof LivingEntity living) {
            lastHurtMob = living;
        }
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        // An effect simply replaces any of the same kind here, whereas Minecraft merges it with
        // the one already present.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
            usedHand = hand;
        }
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
            useItem = ItemStack.EMPTY;
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getActiveItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }
}
