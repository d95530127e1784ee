// Stand-in for Minecraft's AbstractArrow: flies (drag, gravity unless no-gravity), hits entities and
// the ground (solid below y = 0), and stays in the ground once it hits it.
package net.minecraft.world.entity.projectile.arrow;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private static final double STEP = 0.25;
    private SoundEvent soundEvent = SoundEvents.ARROW_HIT;
    private boolean inGround;
    public Pickup pickup = Pickup.ALLOWED;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /**
     * The pickup and weapon stacks are ignored in this stub, whereas Minecraft's arrow keeps them
     * for pickup and for weapon effects.
     */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
            ItemStack pickupItemStack, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    public void setSoundEvent(SoundEvent soundEvent) {
        this.soundEvent = soundEvent;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            return;
        }
        Vec3 start = position();
        Vec3 motion = getDeltaMovement();
        int steps = (int) Math.ceil(motion.length() / STEP);
        for (int i = 1; i <= steps; i++) {
            Vec3 at = start.add(motion.scale((double) i / steps));
            setPos(at.x, Math.max(0, at.y), at.z);
            if (at.y <= 0) {
                onHitBlock(new BlockHitResult(position()));
                return;
            }
            Entity owner = getOwner();
            List<Entity> hits = level().getEntities(this, getBoundingBox(), e -> e != owner && e.canBeHitByProjectile());
            if (!hits.isEmpty()) {
                // The first entity in the level's list is hit here, whereas Minecraft hits the one
                // nearest along the arrow's path.
                Entity hit = hits.getFirst();
                ProjectileDeflection deflection = hit.deflection(this);
                if (deflection != ProjectileDeflection.NONE) {
                    deflect(deflection, hit, owner, false);
                } else {
                    onHitEntity(new EntityHitResult(hit));
                }
                return;
            }
        }
        updateRotation();
        Vec3 slowed = getDeltaMovement().scale(0.99);
        setDeltaMovement(isNoGravity() ? slowed : slowed.add(0, -0.05, 0));
    }

    protected abstract void onHitEntity(EntityHitResult result);

    protected void onHitBlock(BlockHitResult result) {
        inGround = true;
        setDeltaMovement(Vec3.ZERO);
        level().playSound(null, getX(), getY(), getZ(), soundEvent, SoundSource.NEUTRAL, 1.0F,
                1.2F / (random.nextFloat() * 0.2F + 0.9F));
    }

    public enum Pickup {
        DISALLOWED, ALLOWED
    }
}
