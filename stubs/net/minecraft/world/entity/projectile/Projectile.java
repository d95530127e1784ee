// Stand-in for Minecraft's Projectile: an entity with an owner, shot from a rotation.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    // The owner as this level knows it, found by its UUID.
    public Entity getOwner() {
        return ownerUUID == null ? null : level().getEntity(ownerUUID);
    }

    /**
     * The shooter's own movement is not added to the motion here, as Minecraft does.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + roll));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        Vec3 motion = new Vec3(x, y, z).normalize()
                .add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                        random.nextGaussian() * 0.0075 * inaccuracy)
                .scale(velocity);
        setDeltaMovement(motion);
        updateRotation();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    // Faces the way it moves.
    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        if (motion.lengthSqr() > 0) {
            setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
            setXRot((float) Math.toDegrees(Math.atan2(motion.y, Math.sqrt(motion.x * motion.x + motion.z * motion.z))));
        }
    }

    public boolean deflect(ProjectileDeflection deflection, Entity entity, Entity owner, boolean fromAttack) {
        deflection.deflect(this, entity, random);
        return true;
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public void syncFrom(Entity server) {
        super.syncFrom(server);
        ownerUUID = ((Projectile) server).ownerUUID;
    }
}
