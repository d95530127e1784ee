/*
 * Implements a thrown spear that either lodges in a block or sticks to the entity it hits and then
 * rides along with it until it is told to detonate. On a hit, the spear's offset is stored in
 * synced data in the target's body-yaw frame. Every tick rotates that offset back by the target's
 * current yaw, so the spear follows the mob on both server and client. A detonation, immediate or
 * counted down by ticks, damages the attached mob or every living entity nearby, lifts targets
 * upward by an amount set by the spears stuck in them, and then removes the spear. Clients keep
 * past positions to draw a fading particle trail, and charged spears add a periodic spark shimmer
 * and different sounds.
 */
package net.renvavio.spear.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.TheDraupnirMod;
import net.renvavio.spear.item.TheDraupnirItem;

/**
 * ItemSupplier lets a renderer ask for the stack to draw through getItem.
 */
public class TheDraupnirEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * Network id of the entity the spear is stuck to, or -1 when free; it is synced so clients can
	 * look the target up and follow it too.
	 */
	private static final EntityDataAccessor<Integer> ATTACHED_ENTITY_ID = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.INT);
	/**
	 * The charged flag selects doubled damage and the charged particle and sound variants on both
	 * sides.
	 */
	private static final EntityDataAccessor<Boolean> IS_CHARGED = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.BOOLEAN);
	
	// Stick to surface states
	private static final EntityDataAccessor<Float> RELATIVE_X = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.FLOAT);
	/**
	 * These offsets and the yaw are kept in the target's body frame rather than the world frame,
	 * so they stay valid as the target turns. Y is never rotated because only yaw is undone.
	 */
	private static final EntityDataAccessor<Float> RELATIVE_Y = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> RELATIVE_Z = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> RELATIVE_YAW = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.FLOAT);
	// Sync ItemStack to client for rendering
	private static final EntityDataAccessor<ItemStack> SYNCED_ITEM_STACK = SynchedEntityData.defineId(TheDraupnirEntity.class, EntityDataSerializers.ITEM_STACK);
	/**
	 * Each side resolves this from ATTACHED_ENTITY_ID in tick; detonation and spear counting read
	 * it on the server.
	 */
	private Entity attachedEntity = null;
	/**
	 * Set on a block hit and never reset, which turns off both True Flight and trail recording.
	 */
	private boolean stuckInBlock = false;
	/**
	 * Launch point for the True Flight distance limit, captured on the first tick rather than in a
	 * constructor.
	 */
	private Vec3 startPos = null;
	/**
	 * Cleared on any entity or block hit, so gravity returns for the rest of the flight.
	 */
	private boolean trueFlightActive = true;
	
	/**
	 * Contact damage on impact: charged makes it 2 and the blessing doubles that again, so it is
	 * at most 4.
	 */
	private static final float STAB_DAMAGE = 1.0f;
	/**
	 * Per-spear blast damage: a mega blast makes it 24.5, charged doubles that to 49, and the
	 * blessing doubles it to 98.
	 */
	private static final float DETONATE_DAMAGE_PER_SPEAR = 12.25f;
	private static final double KNOCKBACK_PER_SPEAR = 0.55;

	// Client-side trail positions
	public final List<Vec3> trailPositions = new ArrayList<>();
	/**
	 * Ticks spent stuck or attached, counted on the client. It drives the 60-tick fade and
	 * clearing of the trail and drops back to 0 whenever the spear is free.
	 */
	public int stickTicks = 0;

	/**
	 * Empties the trail list so a removed spear holds no positions.
	 */
	@Override
	public void remove(RemovalReason reason) {
		super.remove(reason);
		trailPositions.clear();
	}
	
	// Constructor used by the entity registry
	public TheDraupnirEntity(EntityType<? extends TheDraupnirEntity> entityType, Level world) {
		// Sets the block-hit sound at once so the vanilla arrow sound is never the starting one.
		super(entityType, world);
		// Set default sound event to hit_block_sound so it plays when hitting blocks
		this.setSoundEvent(getDefaultHitGroundSoundEvent());
	}
	
	// Constructor with the default ItemStack
	public TheDraupnirEntity(Level world, LivingEntity owner) {
		// Throws with a fresh default spear stack when the caller supplies none.
		this(world, owner, new ItemStack(TheDraupnirMod.renvavio));
	}
	
	// Constructor for creating entity with visible ItemStack (for rendering)
	public TheDraupnirEntity(Level world, LivingEntity owner, ItemStack thrownStack) {
		// The pickup stack, the weapon stack and the synced display stack each get their own copy,
		// so later edits to the caller's stack don't reach this entity.
		super(TheDraupnirMod.renvavio_ENTITY, owner, world, thrownStack.copy(), thrownStack.copy());
		// Use the hit block sound instead of the vanilla arrow hit sound
		this.setSoundEvent(getDefaultHitGroundSoundEvent());
		// Store a copy of the ItemStack for rendering and sync it to client
		entityData.set(SYNCED_ITEM_STACK, thrownStack.copy());
	}
	
	/**
	 * Pins the spear to an entity and aims it along the given view vector instead of its flight
	 * direction. Unlike onHitEntity, it deals no damage and does not swap dragon parts for their
	 * parent.
	 */
	public void stickToEntity(Entity entity, Vec3 playerView) {
		this.attachedEntity = entity;
		this.setDeltaMovement(Vec3.ZERO);
		
		this.entityData.set(ATTACHED_ENTITY_ID, entity.getId());

		// Hard-code rotation to face the player's view direction
		double horizontalDist = Math.sqrt(playerView.x * playerView.x + playerView.z * playerView.z);
		// A view of (0,0,1) gives yaw 0 and pitch 0, and a view of (-1,0,0) gives yaw 90.
		float yaw = (float) (Math.atan2(-playerView.x, playerView.z) * (180.0 / Math.PI));
		float pitch = (float) (Math.atan2(-playerView.y, horizontalDist) * (180.0 / Math.PI));
		
		this.setYRot(yaw);
		this.setXRot(pitch);
		// Matching the previous rotation stops the renderer from drawing a swing from the old
		// angle.
		this.yRotO = yaw;
		this.xRotO = pitch;
		
		// Calculate relative position to the mobs body (yBodyRot), invert mob's rotation
		float targetYaw = entity instanceof LivingEntity ? ((LivingEntity) entity).yBodyRot : entity.getYRot();
		// Rotating by minus the body yaw turns the world offset into the target's own frame, and
		// tick undoes this with plus the yaw. For yaw 90 and a world offset of (1, 0), this stores
		// (0, -1).
		double rad = Math.toRadians(-targetYaw);
		double dx = this.getX() - entity.getX();
		double dy = this.getY() - entity.getY();
		double dz = this.getZ() - entity.getZ();
		
		float relX = (float) (dx * Math.cos(rad) - dz * Math.sin(rad));
		float relY = (float) dy; // keep Y absolute
		float relZ = (float) (dx * Math.sin(rad) + dz * Math.cos(rad));
		
		this.entityData.set(RELATIVE_X, relX);
		this.entityData.set(RELATIVE_Y, relY);
		this.entityData.set(RELATIVE_Z, relZ);
		// Stored as a difference, so tick can add the target's current yaw and keep the spear's
		// heading fixed relative to the body.
		this.entityData.set(RELATIVE_YAW, this.getYRot() - targetYaw);
	}
	
	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// -1 is the not-attached value tested throughout tick.
		builder.define(ATTACHED_ENTITY_ID, -1);
		builder.define(IS_CHARGED, false);
		builder.define(RELATIVE_X, 0.0f);
		builder.define(RELATIVE_Y, 0.0f);
		builder.define(RELATIVE_Z, 0.0f);
		builder.define(RELATIVE_YAW, 0.0f);
		// Gives the client something to render before the server's stack arrives.
		builder.define(SYNCED_ITEM_STACK, new ItemStack(TheDraupnirMod.renvavio));
	}

	/**
	 * Ticks left before detonating; -1 means no countdown is running. Only the server counts it
	 * down.
	 */
	public int detonationTimer = -1;
	public boolean megaDetonationTriggered = false;

	/**
	 * A delay of zero or less detonates at once. Otherwise it arms the countdown, remembers the
	 * mega flag, and on the server marks the arming with a puff of crit particles.
	 */
	public void triggerDetonation(int delayTicks, boolean isMega) {
		if (delayTicks <= 0) {
			this.detonate(isMega);
		} else {
			this.detonationTimer = delayTicks;
			this.megaDetonationTriggered = isMega;
			if (!this.level().isClientSide() && this.level() instanceof ServerLevel serverWorld) {
				serverWorld.sendParticles(ParticleTypes.CRIT, this.getX(), this.getY(), this.getZ(), 5, 0.1, 0.1, 0.1, 0.05);
			}
		}
	}

	@Override
	public void tick() {
		// Handle delayed detonation countdown
		if (!this.level().isClientSide() && detonationTimer >= 0) {
			// With a delay of 3, the timer goes 3, 2, 1, 0 across ticks and detonates on the
			// fourth tick. The decrement then leaves it at -1, so it fires only once.
			if (detonationTimer == 0) {
				this.detonate(megaDetonationTriggered);
			}
			detonationTimer--;
		}

		// Captured here so it records where the spear first exists in the world.
		if (this.startPos == null) {
			this.startPos = this.position();
		}

		// Stop all movement if attached to something
	    if (this.entityData.get(ATTACHED_ENTITY_ID) != -1) {
	        // Zeroing motion before the arrow physics run keeps super.tick from moving an attached
	        // spear; its position is set afterwards.
	        this.setDeltaMovement(Vec3.ZERO);
	    }
	    
		// Natural tick first
		super.tick();
		
		// If attached, follow the target's position and rotation
		
		int attachedId = this.entityData.get(ATTACHED_ENTITY_ID);
		if (attachedId != -1) {
			// This can be null on a side where the id does not resolve to a loaded entity. In that
			// case only the field is cleared and the id is kept, so following resumes once the id
			// resolves.
			Entity target = this.level().getEntity(attachedId);
			if (target != null) {
				if (target.isAlive() && !target.isRemoved()) {
					if (this.attachedEntity != target) {
						this.attachedEntity = target;
					}
					
					float targetYaw = target instanceof LivingEntity ? ((LivingEntity) target).yBodyRot : target.getYRot();
					// A positive yaw here reverses the minus-yaw rotation done at attach time,
					// turning the stored body-frame offset back into world space.
					double rad = Math.toRadians(targetYaw);
					
					float relX = this.entityData.get(RELATIVE_X);
					float relY = this.entityData.get(RELATIVE_Y);
					float relZ = this.entityData.get(RELATIVE_Z);
					
					double offsetX = relX * Math.cos(rad) - relZ * Math.sin(rad);
					double offsetY = relY;
					double offsetZ = relX * Math.sin(rad) + relZ * Math.cos(rad);
					
					double worldX = target.getX() + offsetX;
					double worldY = target.getY() + offsetY;
					double worldZ = target.getZ() + offsetZ;
					
					// Snap without interpolation when far away, to avoid a "stretching" from the old position
					double distSqr = this.position().distanceToSqr(worldX, worldY, worldZ);
					// When the new spot is more than 2 blocks away (squared distance 4), all the
					// old-position fields are set to it as well, so rendering shows no sweep
					// between the two points.
					if (distSqr > 4.0) {
						this.setPos(worldX, worldY, worldZ);
						this.xo = worldX;
						this.yo = worldY;
						this.zo = worldZ;
						this.xOld = worldX;
						this.yOld = worldY;
						this.zOld = worldZ;
					} else {
						// For short moves, the current position becomes the start of
						// interpolation, so the spear glides along with the target.
						this.xo = this.getX();
						this.yo = this.getY();
						this.zo = this.getZ();
						this.setPos(worldX, worldY, worldZ);
					}
					this.setDeltaMovement(Vec3.ZERO);
					
					float relYaw = this.entityData.get(RELATIVE_YAW);
					// Saving the previous yaw first lets the renderer interpolate the turn.
					this.yRotO = this.getYRot();
					this.setYRot(targetYaw + relYaw);
					
				} else {
					if (!this.level().isClientSide()) {
						// Only the server detaches, and the synced id carries the change to
						// clients. The small downward motion lets the freed spear fall.
						this.entityData.set(ATTACHED_ENTITY_ID, -1);
						this.attachedEntity = null;
						this.setDeltaMovement(0, -0.1, 0);
					}
				}
			} else {
				this.attachedEntity = null;
			}
		} else {
			this.attachedEntity = null;
		}
		
		// True Flight maintenance (only if it's not stuck)
		boolean canUseTrueFlight = this.trueFlightActive && !this.level().isClientSide() && this.attachedEntity == null && !this.stuckInBlock;
		if (canUseTrueFlight) {
			try {
				// Any failure while looking up the enchantment falls through to the catch, which
				// restores gravity.
				Registry<Enchantment> registry = this.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
				Holder.Reference<Enchantment> holder = registry.getOrThrow(TheDraupnirMod.TRUE_FLIGHT_KEY);
				int trueFlightLevel = EnchantmentHelper.getItemEnchantmentLevel(holder, this.getItemStackForRender());
				if (trueFlightLevel > 0) {
					// Each True Flight level grants 100 blocks of gravity-free flight, measured in
					// a straight line from startPos. At level 2, gravity returns past 200 blocks.
					double maxDistance = trueFlightLevel * 100.0;
					if (this.position().distanceTo(this.startPos) < maxDistance) {
						this.setNoGravity(true);
					} else {
						this.setNoGravity(false);
					}
				} else {
					this.setNoGravity(false);
				}
			} catch (Exception e) {
				this.setNoGravity(false);
			}
		} else if (!this.level().isClientSide()) {
			// Clients never change gravity here.
			this.setNoGravity(false);
		}

		// Client-side trail particles
		if (this.level().isClientSide()) {
			if (this.attachedEntity == null && !this.stuckInBlock) {
				// A squared speed above 0.05 counts as flying, so a nearly still spear adds no
				// trail points.
				boolean isFlying = this.getDeltaMovement().lengthSqr() > 0.05;
				if (isFlying) {
					// Record trail position
					Vec3 pos = this.position().add(0, 0.25, 0); // Offset upward to the spear's center
					// A point is added only when it is more than about 0.22 blocks (0.05 squared)
					// from the last one, which keeps a slow spear from piling up points.
					if (this.trailPositions.isEmpty() || this.trailPositions.getLast().distanceToSqr(pos) > 0.05) {
						this.trailPositions.add(pos);
					}
				}
				// Resetting while free restarts the fade whenever the spear moves again.
				this.stickTicks = 0;
			} else {
				this.stickTicks++;
			}

			// Spawn trail particles if trail exists and persistence hasn't expired
			if (this.stickTicks < 60 && !this.trailPositions.isEmpty()) {
				// Particle count scales with trail length, capped at 300
				int numToSpawn = Math.min(300, this.trailPositions.size() / 2 + 10);
				
				// A trail of 100 points gives 60 particles. After 30 stuck ticks the fade factor
				// is 0.5, which leaves 30.
				if (this.stickTicks > 0) {
					// Gradually remove particles over the 3-second duration (60 ticks)
					float fadeFactor = 1.0f - (this.stickTicks / 60.0f);
					numToSpawn = (int) (numToSpawn * fadeFactor);
				}

				RandomSource rand = this.getRandom();
				for (int i = 0; i < numToSpawn; i++) {
					// Particles are spawned at random recorded points rather than in order, so the
					// whole trail flickers at once.
					int index = rand.nextInt(this.trailPositions.size());
					Vec3 p = this.trailPositions.get(index);
					double rx = p.x + (rand.nextDouble() - 0.5) * 0.15;
					double ry = p.y + (rand.nextDouble() - 0.5) * 0.15;
					double rz = p.z + (rand.nextDouble() - 0.5) * 0.15;
					// Charged spears use flame plus lava, and others use soul flame plus falling
					// snowflakes. Each particle has a 20% chance of the extra one.
					if (this.isCharged()) {
						this.level().addParticle(ParticleTypes.SMALL_FLAME, rx, ry, rz, 0, 0.005, 0);
						if (rand.nextFloat() < 0.2f) {
							this.level().addParticle(ParticleTypes.LAVA, rx, ry, rz, 0, 0, 0);
						}
					} else {
						this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, rx, ry, rz, 0, 0.005, 0);
						if (rand.nextFloat() < 0.2f) {
							this.level().addParticle(ParticleTypes.SNOWFLAKE, rx, ry, rz, 0, -0.01, 0);
						}
					}
				}
			}

			// Clear trail positions after the 3-second duration ends
			if (this.stickTicks == 60) {
				// At tick 60 the spawn check above already fails, so clearing here frees the list
				// once the fade has ended.
				this.trailPositions.clear();
			}
		}

		// Charged spear shimmer effect
		if (this.isCharged()) {
			// A lower threshold than the trail check, 0.01 squared speed, picks the flying shimmer
			// rhythm.
			boolean isFlying = this.getDeltaMovement().lengthSqr() > 0.01;
			boolean shouldShimmer = false;

			if (isFlying) {
				// Shimmer every 10 ticks while flying
				shouldShimmer = (this.tickCount % 10) == 0;
			} else {
				// 3 seconds (60 ticks) on, 3 seconds (60 ticks) off
				int cycleTick = this.tickCount % 120;
				// While still, the shimmer fires at ticks 0, 20 and 40 of each 120-tick cycle,
				// then stays quiet for the remaining 60.
				shouldShimmer = (cycleTick < 60) && (cycleTick % 20) == 0;
			}

			// The timing runs on both sides, but particles and the local sound are only produced
			// on the client.
			if (shouldShimmer && this.level().isClientSide()) {
				// The pattern turns 18 degrees per tick, so flying bursts ten ticks apart are
				// rotated 180 degrees from each other.
				double baseAngle = (this.tickCount * 18.0) % 360.0;
				double spearX = this.getX();
				double spearY = this.getY() + 0.25; // Center at grip level
				double spearZ = this.getZ();

				// Main outer ribbon (looping helix background)
				for (int i = 0; i < 5; i++) {
					// Five sparks sit 72 degrees apart on a ring of radius 0.35 with a vertical
					// wobble. Their velocity is tangent to the ring, so they swirl.
					double angle = Math.toRadians(baseAngle + (i * 72.0));
					double radius = 0.35;
					double heightOffset = Math.sin(Math.toRadians(baseAngle + (i * 72.0)) * 2.0) * 0.15;
					
					double px = spearX + Math.cos(angle) * radius;
					double py = spearY + heightOffset;
					double pz = spearZ + Math.sin(angle) * radius;
					double vx = -Math.sin(angle) * 0.02;
					double vy = 0.015;
					double vz = Math.cos(angle) * 0.02;
					this.level().addParticle(ParticleTypes.ELECTRIC_SPARK, px, py, pz, vx, vy, vz);
				}

				// Inner chaotic spinning core
				double innerAngle = Math.toRadians(baseAngle + 36.0);
				for (int i = 0; i < 3; i++) {
					// Three glow particles sit 120 degrees apart on a tighter ring of radius 0.15,
					// turned 36 degrees from the outer sparks.
					double angle = innerAngle + Math.toRadians(i * 120.0);
					double radius = 0.15;
					double px = spearX + Math.cos(angle) * radius;
					double py = spearY + Math.sin(angle * 1.5) * 0.1;
					double pz = spearZ + Math.sin(angle) * radius;
					this.level().addParticle(ParticleTypes.GLOW, px, py, pz, 0.0, 0.01, 0.0);
				}

				// Suspenseful electrical popping sound
				this.level().playLocalSound(this.getX(), this.getY(), this.getZ(), 
						TheDraupnirMod.SHIMMER_SOUND, 
						SoundSource.AMBIENT, 
						isFlying ? 2.0f : 1.5f, 
						1.8f, 
						false);
			}
		}
	}
	
	/**
	 * Any deflection is handled as a hit on the deflecting entity, so the spear sticks to it
	 * instead of bouncing. The method always returns true.
	 */
	public boolean deflect(ProjectileDeflection deflection, Entity entity, Entity owner, boolean fromAttack) {
		if (entity != null) {
			this.onHitEntity(new EntityHitResult(entity));
		}
		return true;
	}

	@Override
	protected void onHitEntity(EntityHitResult entityHitResult) {
		// True Flight is switched off before the owner check, so even touching the owner brings
		// gravity back.
		this.trueFlightActive = false;
		Entity entity = entityHitResult.getEntity();
		// The spear never damages or sticks to its thrower.
		if (entity == this.getOwner()) {
			return;
		}
		
		// Deal damage
		Entity owner = this.getOwner();
		DamageSource damageSource;
		// The damage is credited to the thrower as a player or mob attack, and falls back to
		// generic damage when there is no living owner.
		if (owner instanceof Player) {
			damageSource = this.level().damageSources().playerAttack((Player) owner);
		} else if (owner instanceof LivingEntity) {
			damageSource = this.level().damageSources().mobAttack((LivingEntity) owner);
		} else {
			damageSource = this.level().damageSources().generic();
		}
		
		boolean hasBlessing = TheDraupnirItem.hasDraupnirsBlessing(this.getItemStackForRender(), this.level());
		float stabDmg = this.isCharged() ? 2.0f : STAB_DAMAGE;
		if (hasBlessing) {
			stabDmg *= 2.0f;
		}
		if (owner instanceof Player player && entity instanceof LivingEntity livingHit) {
			player.setLastHurtMob(livingHit);
		}
		entity.hurt(damageSource, stabDmg);
		
		// Play collision effects on server and sync to owner player for instant feedback
		if (!this.level().isClientSide()) {
			SoundEvent hitSound = this.isCharged() ? TheDraupnirMod.CHARGED_EMBED_SOUND : TheDraupnirMod.EMBED_SOUND;
			
			// Play hit sound for nearby players
			this.level().playSound(null, this.getX(), this.getY(), this.getZ(), hitSound, SoundSource.PLAYERS, 20.0F, 1.0F);
			
			// Send sound directly to owner player
			if (owner instanceof ServerPlayer serverPlayer) {
				serverPlayer.connection.send(new ClientboundSoundPacket(
						Holder.direct(hitSound),
						SoundSource.PLAYERS,
						this.getX(), this.getY(), this.getZ(),
						1.0F, 1.0F,
						this.level().getRandom().nextLong()
				));
			}
			
			// Play charged clang additional sound
			if (this.isCharged()) {
				this.level().playSound(null, this.getX(), this.getY(), this.getZ(), TheDraupnirMod.CHARGED_CLANG_EMBED_SOUND, SoundSource.PLAYERS, 20.0F, 1.0F);
			}
		}
		
		// Handle Ender Dragon parts
		if (entity instanceof EnderDragonPart) {
			// After the stab, a dragon part is swapped for the dragon itself, so the spear
			// attaches to and follows the whole body.
			entity = ((EnderDragonPart) entity).parentMob;
		}
		
		// Calculate relative position to the mobs body (yBodyRot)
		this.attachedEntity = entity;
		float targetYaw = entity instanceof LivingEntity ? ((LivingEntity) entity).yBodyRot : entity.getYRot();
		double rad = Math.toRadians(-targetYaw);
		double dx = this.getX() - entity.getX();
		double dy = this.getY() - entity.getY();
		double dz = this.getZ() - entity.getZ();
		
		float relX = (float) (dx * Math.cos(rad) - dz * Math.sin(rad));
		float relY = (float) dy; // keep Y absolute
		float relZ = (float) (dx * Math.sin(rad) + dz * Math.cos(rad));
		
		this.entityData.set(RELATIVE_X, relX);
		this.entityData.set(RELATIVE_Y, relY);
		this.entityData.set(RELATIVE_Z, relZ);
		this.entityData.set(RELATIVE_YAW, this.getYRot() - targetYaw);
		
		this.setDeltaMovement(Vec3.ZERO);
		// The id is set last, so the attachment is published only after the offsets are in place.
		this.entityData.set(ATTACHED_ENTITY_ID, entity.getId());
	}
	
	@Override
	protected void onHitBlock(BlockHitResult blockHitResult) {
		// The arrow's own block handling runs first, then the spear marks itself stuck.
		super.onHitBlock(blockHitResult);
		this.trueFlightActive = false;

		// Stuck spears stop True Flight and trail recording for good.
		this.stuckInBlock = true;
		this.attachedEntity = null;
		this.setDeltaMovement(Vec3.ZERO);

		// Play collision effects on server and sync to owner player for instant feedback
		if (!this.level().isClientSide()) {
			SoundEvent blockHitSound = this.isCharged() ? TheDraupnirMod.CHARGED_HIT_BLOCK_SOUND : TheDraupnirMod.HIT_BLOCK_SOUND;
			this.level().playSound(null, this.getX(), this.getY(), this.getZ(), blockHitSound, SoundSource.PLAYERS, 20.0F, 1.0F);
			
			// Send sound directly to owner player
			Entity owner = this.getOwner();
			if (owner instanceof ServerPlayer serverPlayer) {
				serverPlayer.connection.send(new ClientboundSoundPacket(
						Holder.direct(blockHitSound),
						SoundSource.PLAYERS,
						this.getX(), this.getY(), this.getZ(),
						1.0F, 1.0F,
						this.level().getRandom().nextLong()
				));
			}
			
			// Play charged magic hit additional sound
			if (this.isCharged()) {
				this.level().playSound(null, this.getX(), this.getY(), this.getZ(), TheDraupnirMod.CHARGED_MAGIC_HIT_BLOCK_SOUND, SoundSource.PLAYERS, 20.0F, 1.0F);
			}
		}
	}
	
	/**
	 * Only the server detonates, and the spear is always discarded at the end, so each spear
	 * detonates once.
	 */
	public void detonate(boolean isMega) {
		if (this.level().isClientSide()) return;

		Level world = this.level();

		if (world instanceof ServerLevel serverWorld) {
			if (isMega) {
				serverWorld.sendParticles(ParticleTypes.SONIC_BOOM, this.getX(), this.getY() + 0.5, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
				serverWorld.sendParticles(ParticleTypes.EXPLOSION_EMITTER, this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
				serverWorld.sendParticles(this.isCharged() ? ParticleTypes.TOTEM_OF_UNDYING : ParticleTypes.CAMPFIRE_COSY_SMOKE, this.getX(), this.getY(), this.getZ(), 100, 2.0, 2.0, 2.0, 0.2);
			} else {
				if (this.isCharged()) {
					serverWorld.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY(), this.getZ(), 3, 0.3, 0.3, 0.3, 0.05);
					serverWorld.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, this.getX(), this.getY(), this.getZ(), 40, 0.8, 0.8, 0.8, 0.2);
					serverWorld.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 30, 0.6, 0.6, 0.6, 0.15);
				} else {
					serverWorld.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, this.getX(), this.getY() + 0.5, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
					serverWorld.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY(), this.getZ(), 8, 0.4, 0.4, 0.4, 0.05);
					serverWorld.sendParticles(ParticleTypes.GUST, this.getX(), this.getY(), this.getZ(), 5, 0.3, 0.3, 0.3, 0.05);
				}
			}
		}

		// Calculate pitch multiplier (heavier sound when lower pitch, random ±20%)
		float pitchVariation = 0.8F + (world.getRandom().nextFloat() * 0.4F); // 0.8 to 1.2

		// The pitch is drawn once and shared by both sounds; it lies between 0.8 and 1.2.
		if (isMega) {
			SoundEvent detonateSound = this.isCharged() ? TheDraupnirMod.MEGA_DETONATE_CHARGED_SOUND : TheDraupnirMod.MEGA_DETONATE_SOUND;
			world.playSound(null, this.getX(), this.getY(), this.getZ(), detonateSound, SoundSource.PLAYERS, 0.75F, pitchVariation);
			
			// Play detonate clang sound
			world.playSound(null, this.getX(), this.getY(), this.getZ(), TheDraupnirMod.MEGA_DETONATE_CLANG_SOUND, SoundSource.PLAYERS, 0.75F, pitchVariation);
		} else {
			SoundEvent detonateSound = this.isCharged() ? TheDraupnirMod.DETONATE_CHARGED_SOUND : TheDraupnirMod.DETONATE_SOUND;
			world.playSound(null, this.getX(), this.getY(), this.getZ(), detonateSound, SoundSource.PLAYERS, 0.4F, pitchVariation);
			
			// Play detonate clang sound
			world.playSound(null, this.getX(), this.getY(), this.getZ(), TheDraupnirMod.DETONATE_CLANG_SOUND, SoundSource.PLAYERS, 0.4F, pitchVariation);
		}

		// Deal damage
		Entity owner = this.getOwner();
		boolean hasBlessing = TheDraupnirItem.hasDraupnirsBlessing(this.getItemStackForRender(), this.level());
		// Blast damage starts from this base in either branch: charged doubles it and the blessing
		// doubles it again.
		float baseDamage = isMega ? DETONATE_DAMAGE_PER_SPEAR * 2 : DETONATE_DAMAGE_PER_SPEAR;

		// An attached spear hits only its host. A free spear instead splashes every living entity
		// around it except the owner and other spears.
		if (this.attachedEntity != null && this.attachedEntity.isAlive()) {
			// Counted before the hit, while the host and the other spears' attachments are still
			// in place.
			int spearCountInMob = this.countSpearsInMob(world, owner, this.attachedEntity);

			DamageSource blastDamage;
			if (owner instanceof Player playerOwner) {
				blastDamage = world.damageSources().playerAttack(playerOwner);
			} else if (owner instanceof LivingEntity livingOwner) {
				blastDamage = world.damageSources().mobAttack(livingOwner);
			} else {
				blastDamage = world.damageSources().generic();
			}

			float detonateDmg = this.isCharged() ? baseDamage * 2.0f : baseDamage;
			if (hasBlessing) {
				detonateDmg *= 2.0f;
			}
			
			// Bypass invulnerabilityTicks for each spear hitting the target independently
			this.attachedEntity.invulnerableTime = 0;
			this.attachedEntity.hurt(blastDamage, detonateDmg);

			// This count is used for knockback only when applyKnockback finds no attached spears
			// on its own.
			this.applyKnockback(this.attachedEntity, spearCountInMob);
		} else {
			// The search area is the spear's bounding box grown by 3.5 blocks, or by 7 for a mega
			// blast, so it is a box and not a sphere.
			double radius = isMega ? 7.0D : 3.5D;
			world.getEntities(this, this.getBoundingBox().inflate(radius), e -> e.isAlive() && e != owner && !(e instanceof TheDraupnirEntity)).forEach(target -> {
				DamageSource blastDamage;
				if (owner instanceof Player playerOwner) {
					blastDamage = world.damageSources().playerAttack(playerOwner);
				} else if (owner instanceof LivingEntity livingOwner) {
					blastDamage = world.damageSources().mobAttack(livingOwner);
				} else {
					blastDamage = world.damageSources().generic();
				}

				float detonateDmg = this.isCharged() ? baseDamage * 2.0f : baseDamage;
				if (hasBlessing) {
					detonateDmg *= 2.0f;
				}

				// Bypass invulnerabilityTicks for splash damage entities
				target.invulnerableTime = 0;
				target.hurt(blastDamage, detonateDmg);

				// Splash targets are lifted as if one spear were stuck in them.
				this.applyKnockback(target, 1);
			});
		}

		this.discard();
	}

	
	/**
	 * Counts this owner's spears within 1.5 blocks of the mob's box that have the mob as their
	 * host, including the calling spear.
	 */
	private int countSpearsInMob(Level world, Entity owner, Entity mob) {
		return world.getEntitiesOfClass(TheDraupnirEntity.class, mob.getBoundingBox().inflate(1.5), (s) -> 
			s.getOwner() == owner && s.attachedEntity == mob
		).size();
	}
	
	/**
	 * Launches the target straight up with a lift that grows with the square root of the
	 * stuck-spear weight, counting at most 10 spears.
	 */
	private void applyKnockback(Entity target, int spearCount) {
		// Count special spears attached to the target
		List<TheDraupnirEntity> stuckSpears = target.level().getEntitiesOfClass(TheDraupnirEntity.class, target.getBoundingBox().inflate(1.5), (s) -> 
			s.attachedEntity == target
		);

		int normalCount = 0;
		int chargedCount = 0;
		
		// Count at most 10 spears, split by charged state
		int processedCount = 0;
		for (TheDraupnirEntity spear : stuckSpears) {
			if (processedCount >= 10) break;
			if (spear.isCharged()) {
				chargedCount++;
			} else {
				normalCount++;
			}
			processedCount++;
		}

		// Provide fallback behavior if the attached entity tracking hasn't set yet
		if (processedCount == 0) {
			// When no attached spears are found, the caller's count is treated as that many normal
			// spears, still capped at 10.
			normalCount = Math.min(spearCount, 10);
		}

		// Weight: 2 per normal spear, 3 per charged spear
		double totalHeight = (normalCount * 2.0D) + (chargedCount * 3.0D);

		// Three normal spears weigh 6 and give sqrt(6)*0.32+0.1, about 0.88. One charged spear
		// weighs 3 and gives about 0.65.
		double upLift = 0.0D;
		if (totalHeight > 0) {
			upLift = Math.sqrt(totalHeight) * 0.32D + 0.1D;
		}

		// Apply upward lift, respecting existing jump velocity
		double currentY = target.getDeltaMovement().y;
		// Motion is replaced only when the lift beats the current upward speed, so a target
		// already rising faster keeps its velocity. When it is replaced, horizontal motion is
		// zeroed.
		if (upLift > currentY) {
			target.setOnGround(false);
			target.setDeltaMovement(0, upLift, 0);
			target.push(0.0, 0.0, 0.0);
			// Marking the target flags its new velocity for syncing, and the packets below send it
			// straight to players within 128 blocks.
			target.hurtMarked = true;
			
			// Send the motion packet to all players within range
			if (target.level() instanceof ServerLevel serverLevel) {
				ClientboundSetEntityMotionPacket packet = new ClientboundSetEntityMotionPacket(target);
				for (ServerPlayer player : serverLevel.players()) {
					// 16384 is 128 squared.
					if (player.distanceToSqr(target) < 16384) { // 128 blocks range
						player.connection.send(packet);
					}
				}
			}
		}
	}


	// Get item stack for picking up
	protected ItemStack getDefaultPickupItem() {
		// Return synced ItemStack if available, otherwise default
		ItemStack stored = this.entityData.get(SYNCED_ITEM_STACK);
		// An empty synced stack falls back to a fresh default spear. Otherwise a copy is returned,
		// so changes to the picked-up stack don't alter the synced one.
		return stored.isEmpty() ? new ItemStack(TheDraupnirMod.renvavio) : stored.copy();
	}
	
	// ItemSupplier interface implementation - this tells the renderer what item to render
	@Override
	public ItemStack getItem() {
		// Return synced ItemStack if available, otherwise default
		ItemStack stored = this.entityData.get(SYNCED_ITEM_STACK);
		// Same fallback and copy as the pickup item, so the renderer always gets a non-empty
		// stack.
		return stored.isEmpty() ? new ItemStack(TheDraupnirMod.renvavio) : stored.copy();
	}
	
	// Helper method to get ItemStack for rendering (synced from server)
	public ItemStack getItemStackForRender() {
		// Returns the synced stack itself, without the copy or empty fallback that getItem
		// applies.
		return this.entityData.get(SYNCED_ITEM_STACK);
	}
	
	// Get default hit ground sound event (used when entity hits ground)
	// This should return the same sound we use for onHitBlock
	protected SoundEvent getDefaultHitGroundSoundEvent() {
		// Use the charged or normal hit block sound
		if (this.isCharged()) {
			// The charged state picks the sound, so this has to be applied again whenever the flag
			// changes, as setCharged does.
			return TheDraupnirMod.CHARGED_HIT_BLOCK_SOUND;
		} else {
			return TheDraupnirMod.HIT_BLOCK_SOUND;
		}
	}
	
	// Override setSoundEvent to prevent the vanilla arrow hit sounds from being set
	@Override
	public void setSoundEvent(SoundEvent soundEvent) {
		// Never allow ARROW_HIT or ARROW_HIT_PLAYER to be set - always use hit block sound
		if (soundEvent == SoundEvents.ARROW_HIT || soundEvent == SoundEvents.ARROW_HIT_PLAYER) {
			// Override with proper hit block sound instead
			super.setSoundEvent(this.getDefaultHitGroundSoundEvent());
		} else {
			// Any sound other than the two vanilla arrow hit sounds passes through unchanged.
			super.setSoundEvent(soundEvent);
		}
	}
	
	// Getter methods for client-side rendering
	public Entity getAttachedEntity() {
		// Holds only what tick last resolved on this side, so it can be null on a client before
		// the id resolves.
		return this.attachedEntity;
	}
	
	public float getRelativeX() {
		return this.entityData.get(RELATIVE_X);
	}
	
	public float getRelativeY() {
		return this.entityData.get(RELATIVE_Y);
	}
	
	public float getRelativeZ() {
		return this.entityData.get(RELATIVE_Z);
	}
	
	public float getRelativeYaw() {
		return this.entityData.get(RELATIVE_YAW);
	}
	
	// Getter and setter for charged state
	public boolean isCharged() {
		return this.entityData.get(IS_CHARGED);
	}
	
	public void setCharged(boolean charged) {
		// Setting the sound again afterwards switches between the normal and charged block-hit
		// sound.
		this.entityData.set(IS_CHARGED, charged);
		// Update sound event when charged state changes
		this.setSoundEvent(this.getDefaultHitGroundSoundEvent());
	}
}
