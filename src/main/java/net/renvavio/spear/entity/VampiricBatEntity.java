package net.renvavio.spear.entity;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.TheDraupnirMod;

import org.jetbrains.annotations.Nullable;

/**
 * Summoned bat that follows its owner, attacks whatever the owner last hit or was hit by, and may
 * heal the owner. AI runs only on the server; the client only adds particles.
 */
public class VampiricBatEntity extends Bat {
    @Nullable
    private UUID ownerUuid;
    private float healAmount = 1.0f;
    private int lifespan = 600; // 30 seconds (600 ticks)
    private LivingEntity currentTarget = null; // Cache current target
    /**
     * Ticks until the next hit is allowed. It counts down only on server ticks that reach the
     * cooldown step.
     */
    private int attackCooldown = 0;
    /**
     * Rolled once per damaging hit against nextFloat, which lies in [0, 1).
     */
    private float healChance = 0.08f; // 8% chance

    public VampiricBatEntity(EntityType<? extends Bat> entityType, Level world) {
        super(entityType, world);
        // Make the bat not rest
        this.setResting(false);
    }

    /**
     * A null owner leaves any previously stored UUID unchanged.
     */
    public void setOwner(@Nullable LivingEntity owner) {
        if (owner != null) {
            this.ownerUuid = owner.getUUID();
        }
    }

    // Setter for external control of heal amount
    public void setHealAmount(float amount) {
        this.healAmount = amount;
    }
    
    public void setHealChance(float chance) {
        this.healChance = chance;
    }
    
    // Setter for lifespan
    public void setLifespan(int lifespanTicks) {
        this.lifespan = lifespanTicks;
    }

    @Nullable
    public LivingEntity getOwner() {
        if (this.ownerUuid != null && this.level() instanceof ServerLevel serverLevel) {
            // Requires the UUID to belong to a LivingEntity; any other entity type makes this cast
            // throw.
            return (LivingEntity) serverLevel.getEntity(this.ownerUuid);
        }
        return null;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float damage) {
        if (damageSource.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, damageSource, damage); // Allow damage that bypasses invulnerability
        }
        return false; // Bats are otherwise invulnerable
    }

    @Override
    public void tick() {
        super.tick(); // Handles flight physics, etc.
        
        // Ensure bat doesn't go to resting state
        this.setResting(false);

        // Add trailing particle effect
        if (this.level().isClientSide() && this.random.nextInt(3) == 0) {
            // Client only. Roughly one tick in three spawns a dust particle.
            this.level().addParticle(
                new DustParticleOptions(0xAA0000, 0.7f),
                this.getRandomX(0.5),
                this.getRandomY(),
                this.getRandomZ(0.5),
                0.0, 0.0, 0.0
            );
        }

        // The owner check runs before the lifespan countdown, so losing the effect removes bats
        // immediately. A lifespan set to 0 or below discards the bat on its next server tick.
        if (!this.level().isClientSide()) {
            LivingEntity owner = this.getOwner();
            // Despawn if owner is dead or no longer has the required protection effect
            if (owner == null || !owner.isAlive() || !owner.hasEffect(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT)) {
                this.discard();
                return;
            }
            
            // Lifespan countdown
            lifespan--;
            if (lifespan <= 0) {
                this.discard();
                return;
            }
            
            // Decrement attack cooldown
            if (attackCooldown > 0) attackCooldown--;

            // --- TARGET ACQUISITION LOGIC ---
            LivingEntity targetCandidate = null;
            
            if (owner != null) {
                LivingEntity ownerHurtBy = owner.getLastHurtByMob();
                LivingEntity ownerAttacking = owner.getLastHurtMob();
                
                // Priority 1: What owner is attacking (Instant Lock)
                if (ownerAttacking != null && ownerAttacking.isAlive()
                    && ownerAttacking != owner && !(ownerAttacking instanceof VampiricBatEntity)) {
                    // The target is re-chosen every tick, so the lock follows whatever the owner
                    // hit most recently.
                    targetCandidate = ownerAttacking;
                }
                // Priority 2: What attacking owner (Revenge Lock)
                else if (ownerHurtBy != null && ownerHurtBy.isAlive()
                           && ownerHurtBy != owner && !(ownerHurtBy instanceof VampiricBatEntity)) {
                    targetCandidate = ownerHurtBy;
                }
                
                // Range check: 32 blocks (1024 squared)
                if (targetCandidate != null && distanceToSqr(targetCandidate) < 1024.0) {
                    currentTarget = targetCandidate;
                } else {
                    currentTarget = null;
                }
            }

            // --- FOLLOW LOGIC ---
            // If no target, fly back to the owner when more than 3 blocks away
            if (currentTarget == null || !currentTarget.isAlive() || currentTarget.isRemoved()) {
                if (owner != null && this.distanceToSqr(owner) > 9.0) { // > 3 blocks
                    currentTarget = owner;
                } else {
                    currentTarget = null;
                }
            }

            // --- MOVEMENT AI ---
            if (currentTarget != null) {
                // Aim for the center of the target's bounding box
                Vec3 targetPos = currentTarget.position().add(0, currentTarget.getBbHeight() / 2.0, 0);

                // Calculate simple direction to target
                Vec3 dir = targetPos.subtract(this.position()).normalize();
                
                // --- ANTI-TRAPPING LOGIC ---
                // If we are colliding horizontally (trying to move but blocked), aggressively pitch up.
                if (this.horizontalCollision) {
                    // Force a vertical component to 'climb' over the obstacle
                    dir = dir.add(0, 0.6, 0).normalize();
                }
                
                if (this.isInWater() || this.isInLava()) {
                    // Push them up if stuck in liquids
                    dir = dir.add(0, 1.0, 0).normalize();
                }

                // Apply movement with smoothing
                Vec3 currentMotion = this.getDeltaMovement();

                // Smooth interpolation
                Vec3 newMotion = currentMotion.scale(0.85).add(dir.scale(0.15));

                // Each tick motion becomes 1.19 times the old motion plus 0.21 times the
                // direction. Example: starting from rest, the first tick gives speed 0.21 toward
                // the target.
                this.setDeltaMovement(newMotion.scale(1.4));

                // --- ATTACK LOGIC ---
                // Only attack if target is NOT owner (Follow mode shouldn't attack owner)
                boolean targetingOwner = currentTarget != null && ownerUuid != null && currentTarget.getUUID().equals(ownerUuid);
                
                // inflate(0.5) lets a hit land within half a block of touching. targetingOwner
                // keeps the bat from attacking its owner in follow mode.
                if (!targetingOwner && this.getBoundingBox().inflate(0.5).intersects(currentTarget.getBoundingBox())) {
                    if (attackCooldown <= 0) {
                        performAttack(currentTarget);
                    }
                }
            }
        }
    }

    private void performAttack(LivingEntity target) {
        if (this.level() instanceof ServerLevel serverLevel) {
            // Reset invulnerability so rapid hits land
             target.invulnerableTime = 0;
            
            LivingEntity owner = this.getOwner();
            DamageSource damageSource;
            if (owner instanceof Player player) {
                // A player source attributes the damage to the owner; otherwise the bat itself is
                // the attacker.
                damageSource = serverLevel.damageSources().playerAttack(player);
            } else {
                damageSource = serverLevel.damageSources().mobAttack(this);
            }

            boolean didDamage = false;
            
            // Alternative Damage for Ender Dragon: damage the head part instead
            if (target instanceof EnderDragon dragon) {
                didDamage = dragon.head.hurtServer(serverLevel, damageSource, 1.0F);
            } else {
                didDamage = target.hurtServer(serverLevel, damageSource, 1.0F);
            }

            // Aggro and healing happen only on a landed hit, but the 20-tick cooldown below is set
            // either way, so immune targets are retried only once a second.
            if (didDamage) {
                // AGGRO LOGIC: If target is a Mob (like Enderman), force it to target US instead of the player
                if (target instanceof Mob mob) {
                    mob.setTarget(this);
                    mob.setLastHurtByMob(this); 
                }

                // The heal roll happens only while the owner is below max health, so no chance is
                // spent at full health.
                if (owner != null && owner.isAlive() && owner.getHealth() < owner.getMaxHealth()) {
                    if (this.random.nextFloat() < this.healChance) {
                        owner.heal(this.healAmount);
                        
                        serverLevel.sendParticles(
                            new DustParticleOptions(0xAA0000, 0.8f),
                            owner.getX(),
                            owner.getY() + owner.getBbHeight() / 2.0,
                            owner.getZ(),
                            10,
                            0.3, 0.3, 0.3,
                            0.05
                        );
                    }
                }
            }
            
            // Cooldown of 1 second (20 ticks)
            attackCooldown = 20;
        }
    }
}
