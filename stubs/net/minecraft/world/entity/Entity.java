// Stand-in for Minecraft's Entity: position, rotation, motion, box and synched data in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean noGravity;
    private boolean onGround;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;

    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    public int tickCount;
    public boolean horizontalCollision;
    public int invulnerableTime;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        this.defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void tick() {
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    // Called by the level before each tick.
    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    // What the server sends the client's copy of this entity each tick.
    public void syncFrom(Entity server) {
        setPos(server.getX(), server.getY(), server.getZ());
        setDeltaMovement(server.getDeltaMovement());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        entityData.copyFrom(server.entityData);
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        // Here every type's eye height is 0.85 of its box height. In Minecraft that is only the
        // default, and players, for one, have their own eye height.
        return getY() + getBbHeight() * 0.85;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        // Only the motion changes here. Minecraft's push also sets hasImpulse so that the change
        // reaches clients.
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYRot(float partialTick) {
        return yRotO + (yRot - yRotO) * partialTick;
    }

    public float getXRot(float partialTick) {
        return xRotO + (xRot - xRotO) * partialTick;
    }

    public float getViewYRot(float partialTick) {
        return getYRot(partialTick);
    }

    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(getXRot(partialTick));
        double yaw = Math.toRadians(-getYRot(partialTick));
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getBbHeight() {
        return type.height();
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public RandomSource getRandom() {
        return random;
    }

    public double getRandomX(double scale) {
        return getX() + type.width() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public double getRandomY() {
        return getY() + getBbHeight() * random.nextDouble();
    }

    public double getRandomZ(double scale) {
        return getZ() + type.width() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    // The stand-in world has no water or lava.
    public boolean isInWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        removalReason = reason;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean canBeHitByProjectile() {
        // Here any live entity can be hit. Minecraft also requires isPickable(), which is false
        // unless a subclass overrides it.
        return isAlive();
    }

    public ProjectileDeflection deflection(Projectile projectile) {
        // No entity deflects projectiles here. In Minecraft, types in the deflects-projectiles
        // tag, such as the breeze, send them back.
        return ProjectileDeflection.NONE;
    }

    public boolean hurt(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, amount);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public enum RemovalReason {
        KILLED, DISCARDED
    }
}
