/*
 * Implements a spear item whose throw charges while held, spawns spear projectiles on release,
 * sticks an extra spear into anything it hits in melee, and can detonate the owner's spears. While
 * use is held, the client draws charging particles and sounds in onUseTick, and on release the
 * server in releaseUsing builds the projectile, using the same hold-length threshold to decide
 * whether it is charged. Both spawning paths first count the player's spears within 256 blocks and
 * discard one when the cap is reached. The static detonateAllSpears picks the held spear, keeps
 * only owned spears whose Draupnir's Blessing and Vampiric Swarm presence match it, staggers their
 * detonations and may summon vampiric bats.
 */
package net.renvavio.spear.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.renvavio.spear.TheDraupnirMod;
import net.renvavio.spear.entity.TheDraupnirEntity;
import net.renvavio.spear.entity.VampiricBatEntity;

public class TheDraupnirItem extends Item {
    /**
     * The cap only counts spears found within 256 blocks of the owner, and it is kept by
     * discarding a single spear just before spawning a new one, so spears farther away are not
     * limited.
     */
    public static final int MAX_SPEARS = 10; // Max concurrent spears per owner

    public TheDraupnirItem(Item.Properties settings) {
        super(settings);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.SPEAR;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        // Use time is effectively unbounded; charge is measured as this value minus the remaining
        // ticks, so a value of 71970 remaining means 30 ticks held.
        return 72000;
    }

    @Override
    public InteractionResult use(Level world, Player user, InteractionHand hand) {
        // Sneaking refuses to start use, and onUseTick and releaseUsing repeat the same check so
        // sneaking mid-charge also cancels.
        if (user.isShiftKeyDown()) {
            return InteractionResult.FAIL;
        }
        user.startUsingItem(hand);
        // Once use has started, the hold is tracked by onUseTick, and letting go calls
        // releaseUsing, which performs the throw.
        return InteractionResult.CONSUME;
    }

    /**
     * Safely checks if the item has Draupnir's Blessing enchantment.
     * Does the registry lookup lazily at runtime (after data pack is loaded).
     */
    public static boolean hasDraupnirsBlessing(ItemStack stack, Level world) {
        // Any exception from the lookups, such as the enchantment key not being in the loaded
        // registry, makes the method return false, so callers treat the stack as unblessed.
        try {
            Registry<Enchantment> registry = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder.Reference<Enchantment> holder = registry.getOrThrow(TheDraupnirMod.DRAUPNIRS_BLESSING_KEY);
            // Any enchantment level of one or more counts as blessed.
            return EnchantmentHelper.getItemEnchantmentLevel(holder, stack) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onUseTick(Level world, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        // Sneaking cancels the throw
        if (user.isShiftKeyDown()) {
            // Releasing here runs releaseUsing, which sees the same sneak state and returns before
            // spawning anything or adding a cooldown.
            user.releaseUsingItem();
            return;
        }

        // Only visuals happen in this method, so the server does nothing here.
        if (world.isClientSide()) {
            boolean hasBlessing = hasDraupnirsBlessing(stack, world);
            int maxCharge = hasBlessing ? 30 : 60; // 3s normal, 1.5s with blessing

            // Example: with 71970 ticks remaining the hold is 30 ticks, already full charge with
            // the blessing but half way without it.
            int holdDuration = this.getUseDuration(stack, user) - remainingUseTicks;

            if (holdDuration < maxCharge) {
                // Charging particles: portal swirl converging on the player
                double px = user.getRandom().nextGaussian() * 0.12;
                // Particles spawn around chest height with a velocity opposite their offset, so
                // they drift back toward the player's center.
                double py = user.getRandom().nextGaussian() * 0.12 + 1.0;
                double pz = user.getRandom().nextGaussian() * 0.12;
                world.addParticle(ParticleTypes.PORTAL,
                        user.getX() + px, user.getY() + py, user.getZ() + pz,
                        -px * 0.8, -py * 0.8, -pz * 0.8);

                // Charging sound (ramps in pitch)
                int soundInterval = hasBlessing ? 7 : 15;
                // Sounds fire on tick 0 and every interval after; without the blessing at 0, 15,
                // 30 and 45, where the last has pitch 0.7 + 45 × 0.005 = 0.925, and with it at 0,
                // 7, 14, 21 and 28, reaching 0.98.
                if (holdDuration % soundInterval == 0) {
                    float pitchBase = hasBlessing ? 0.7F + holdDuration * 0.01F : 0.7F + holdDuration * 0.005F;
                    world.playLocalSound(user.getX(), user.getY(), user.getZ(),
                            TheDraupnirMod.CHARGE_SOUND, SoundSource.PLAYERS,
                            0.4F, pitchBase, false);
                }
            } else if (holdDuration == maxCharge) {
                // Fully charged! Burst of end-rod particles
                for (int i = 0; i < 15; i++) {
                    double angle = user.getRandom().nextDouble() * 2 * Math.PI;
                    double speed = 0.08 + user.getRandom().nextDouble() * 0.08;
                    world.addParticle(ParticleTypes.END_ROD,
                            user.getX() + Math.cos(angle) * 0.4, user.getY() + 1.0, user.getZ() + Math.sin(angle) * 0.4,
                            Math.cos(angle) * speed, 0.05, Math.sin(angle) * speed);
                }
                // A local sound is heard only by this client, matching the client-only particles.
                world.playLocalSound(user.getX(), user.getY(), user.getZ(),
                        TheDraupnirMod.MAX_CHARGE_SOUND, SoundSource.PLAYERS,
                        1.0F, 1.0F, false);
            }
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level world, LivingEntity user, int remainingUseTicks) {
        // Non-player users throw nothing, yet the method still returns true.
        if (user instanceof Player player) {
            // Sneaking cancels the throw
            if (player.isShiftKeyDown()) {
                return true;
            }

            // Computed exactly as in onUseTick, so the server's charged decision matches the
            // moment the client showed the full-charge burst.
            int holdDuration = this.getUseDuration(stack, user) - remainingUseTicks;

            if (!world.isClientSide()) {
                boolean hasBlessing = hasDraupnirsBlessing(stack, world);
                // Blessing halves the charge time
                int maxCharge = hasBlessing ? 30 : 60; // 3s normal, 1.5s with blessing
                // Example: a 45-tick hold counts as charged with the blessing (45 ≥ 30) but not
                // without it (45 < 60).
                boolean isCharged = holdDuration >= maxCharge;

                // Limit the number of active projectiles
                List<TheDraupnirEntity> activeSpears = world.getEntitiesOfClass(TheDraupnirEntity.class,
                        player.getBoundingBox().inflate(256.0),
                        s -> s.getOwner() == player);

                // If max spears reached, discard the first one found
                if (activeSpears.size() >= MAX_SPEARS) {
                    // Only one spear is removed, so with 10 found the count returns to 10 after
                    // the new one spawns; which spear goes depends on the list order returned by
                    // the query.
                    activeSpears.get(0).discard();
                }

                TheDraupnirEntity spear = new TheDraupnirEntity(world, player, stack);
                spear.setCharged(isCharged);
                // Charged throws fly faster (3.3 vs 2.8), both with an inaccuracy of 0.8.
                spear.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F,
                        isCharged ? 3.3F : 2.8F, 0.8F);
                // The held stack is never shrunk, so the projectile is a copy that cannot be
                // picked up again.
                spear.pickup = AbstractArrow.Pickup.DISALLOWED;
                world.addFreshEntity(spear);

                // Throw sound (normal)
                world.playSound(null, player.getX(), player.getY(), player.getZ(),
                        isCharged ? TheDraupnirMod.CHARGED_THROW_SOUND : TheDraupnirMod.THROW_SOUND,
                        SoundSource.PLAYERS, 1.0F, isCharged ? 0.8F : 1.1F);

                // Magic whoosh layer
                world.playSound(null, player.getX(), player.getY(), player.getZ(),
                        isCharged ? TheDraupnirMod.CHARGED_MAGIC_THROW_SOUND : TheDraupnirMod.MAGIC_THROW_SOUND,
                        SoundSource.PLAYERS, 0.7F, isCharged ? 1.2F : 1.4F);

                // A charged throw costs 5 durability, an uncharged one 2.
                stack.hurtAndBreak(isCharged ? 5 : 2, player, EquipmentSlot.MAINHAND);
            }

            // These steps run on both sides, outside the server branch, so cooldown, stat and
            // swing also happen on the client.
            int cooldown = 15; // 0.75s cooldown after throwing
            player.getCooldowns().addCooldown(stack, cooldown);
            player.awardStat(Stats.ITEM_USED.get(this));
            player.swing(user.getUsedItemHand());
        }
        return true;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Spawning is limited to players on the server, while the superclass call below runs in
        // every case.
        if (!attacker.level().isClientSide() && attacker instanceof Player player) {
            // Limit active spears near this player
            List<TheDraupnirEntity> activeSpears = player.level().getEntitiesOfClass(TheDraupnirEntity.class,
                    player.getBoundingBox().inflate(256.0),
                    s -> s.getOwner() == player);

            if (activeSpears.size() >= MAX_SPEARS) {
                // Same cap rule as the thrown path: one spear is discarded before the melee spear
                // is added.
                activeSpears.get(0).discard();
            }

            // Spawn spear stuck to the attacked entity
            ItemStack mainHandStack = player.getMainHandItem();
            // The spear is built from the player's current main-hand stack, whose enchantments
            // later decide whether detonation includes it.
            TheDraupnirEntity spear = new TheDraupnirEntity(player.level(), player, mainHandStack);
            // The spear is placed at the vertical middle of the target's bounding box.
            spear.setPos(target.getX(), target.getY() + target.getBbHeight() / 2.0, target.getZ());
            spear.pickup = AbstractArrow.Pickup.DISALLOWED;

            // Get player look vector
            Vec3 view = player.getViewVector(1.0F);
            // Sticking happens before the spear is added to the world, using the attacker's look
            // direction as the embed direction.
            spear.stickToEntity(target, view);
            player.level().addFreshEntity(spear);

            // Embed sound
            player.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    TheDraupnirMod.EMBED_SOUND, SoundSource.PLAYERS, 1.0F, 1.0F);

            // Each melee hit costs 2 durability for the spawned spear.
            stack.hurtAndBreak(2, player, EquipmentSlot.MAINHAND);
        }
        super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Detonates the player's spears within 256 blocks whose Draupnir's Blessing and
     * Vampiric Swarm presence match the held Draupnir's. With Vampiric Swarm on the
     * held Draupnir, this may also summon a pack of vampiric bats.
     */
    public static void detonateAllSpears(Level world, Player player, boolean isMega) {
        // Spears are matched to the player by owner identity and must lie within 256 blocks.
        List<TheDraupnirEntity> spears = world.getEntitiesOfClass(TheDraupnirEntity.class,
                player.getBoundingBox().inflate(256.0),
                spear -> spear.getOwner() == player);

        // With no owned spears nearby nothing happens, including no durability loss and no bats.
        if (spears.isEmpty())
            return;

        // Determine the held Draupnir (main hand first, then off hand)
        ItemStack holdingSpear = ItemStack.EMPTY;
        // The main hand wins when both hands hold a Draupnir; with neither, the stack stays empty,
        // both flags end false, and only spears carrying neither enchantment detonate.
        if (player.getMainHandItem().getItem() instanceof TheDraupnirItem) {
            holdingSpear = player.getMainHandItem();
        } else if (player.getOffhandItem().getItem() instanceof TheDraupnirItem) {
            holdingSpear = player.getOffhandItem();
        }

        boolean holdingHasBlessing = TheDraupnirItem.hasDraupnirsBlessing(holdingSpear, world);
        boolean holdingHasVampiric = false;
        try {
            Registry<Enchantment> registry = world
                    .registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder.Reference<Enchantment> holder = registry
                    .getOrThrow(TheDraupnirMod.VAMPIRIC_SWARM_KEY);
            holdingHasVampiric = EnchantmentHelper.getItemEnchantmentLevel(holder,
                    holdingSpear) > 0;
        } catch (Exception ignored) {
        }

        // The lambda below needs an effectively final copy of the flag set inside the try block.
        final boolean finalHoldingHasVampiric = holdingHasVampiric;

        // Remove any spear whose bonuses differ from the holding Draupnir's bonuses
        spears.removeIf(spear -> {
            boolean spearHasBlessing = TheDraupnirItem.hasDraupnirsBlessing(spear.getItemStackForRender(), world);
            boolean spearHasVampiric = false;
            try {
                Registry<Enchantment> registry = world
                        .registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                Holder.Reference<Enchantment> holder = registry
                        .getOrThrow(TheDraupnirMod.VAMPIRIC_SWARM_KEY);
                spearHasVampiric = EnchantmentHelper
                        .getItemEnchantmentLevel(holder, spear.getItemStackForRender()) > 0;
            } catch (Exception ignored) {
            }

            // Drop the spear if it does NOT match BOTH the blessing and vampiric
            // swarm presence of the held Draupnir
            return holdingHasBlessing != spearHasBlessing || finalHoldingHasVampiric != spearHasVampiric;
        });

        // If every spear was filtered out, no durability is spent and no bats can appear.
        if (spears.isEmpty())
            return;

        int detonatedCount = 0;
        // Three matching spears detonate after delays of 0, 4 and 8 ticks.
        int delayTicks = 0; // First spear detonates without delay

        for (TheDraupnirEntity spear : spears) {
            spear.triggerDetonation(delayTicks, isMega);
            delayTicks += 4; // Stagger each following detonation by 4 ticks
            detonatedCount++;
        }

        // Here the count equals the filtered list size, which is at least one after the empty
        // check above.
        if (detonatedCount > 0) {
            // Apply durability damage to the held Draupnir
            ItemStack mainHand = player.getMainHandItem();
            if (mainHand.getItem() instanceof TheDraupnirItem) {
                // Durability cost equals the number of detonated spears, so three spears cost
                // three points, charged to the hand the Draupnir is in.
                mainHand.hurtAndBreak(detonatedCount, player, EquipmentSlot.MAINHAND);
            } else {
                ItemStack offHand = player.getOffhandItem();
                if (offHand.getItem() instanceof TheDraupnirItem) {
                    offHand.hurtAndBreak(detonatedCount, player, EquipmentSlot.OFFHAND);
                }
            }

            // Check if held spear has Vampiric Swarm to summon a pack of vampiric bats
            try {
                // Every step of the bat summon sits in this try block, so a failed enchantment
                // lookup skips it silently.
                Registry<Enchantment> registry = world
                        .registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                Holder.Reference<Enchantment> holder = registry
                        .getOrThrow(TheDraupnirMod.VAMPIRIC_SWARM_KEY);
                int vampiricLevel = EnchantmentHelper.getItemEnchantmentLevel(holder,
                        holdingSpear);

                boolean hasBlessing = hasDraupnirsBlessing(holdingSpear, world);
                // The blessing raises the summon roll from 15% to 50%.
                float spawnChance = hasBlessing ? 0.50f : 0.15f; // 50% chance with blessing, 15% without
                
                // The swarm effect is added only after a successful summon, so while it lasts no
                // new swarm can be rolled.
                if (vampiricLevel > 0 && !player.hasEffect(TheDraupnirMod.VAMPIRIC_SWARM_EFFECT)) {
                    if (player.getRandom().nextFloat() < spawnChance) {
                        // Bat Count
                        int batCount = vampiricLevel * 5;
                        // Duration
                        int effectDuration = 600;
                        // Heal Chance
                        float healChance = 0.08f;

                        // Boosts from Draupnir's Blessing
                        if (hasBlessing) {
                            // Example: level 2 with the blessing gives 2 × 5 × 2 = 20 bats, each
                            // living 1200 ticks with a 0.16 heal chance.
                            batCount *= 2; // Double bats (from 5 to 10 for level 1)
                            effectDuration *= 2; // Double duration (600 ticks to 1200 ticks / 60s)
                            healChance *= 2.0f; // Double heal chance (0.08 to 0.16)
                        }

                        // Levels 1 and 2 heal 1 and 2; any higher level heals 4.
                        float healAmount = (vampiricLevel == 1) ? 1.0f : (vampiricLevel == 2) ? 2.0f : 4.0f;

                        for (int i = 0; i < batCount; i++) {
                            VampiricBatEntity bat = new VampiricBatEntity(
                                    TheDraupnirMod.VAMPIRIC_BAT, world);
                            // Bats appear within one block of the player horizontally and one to
                            // two blocks above the feet.
                            bat.setPos(
                                    player.getX() + (player.getRandom().nextDouble() - 0.5) * 2.0,
                                    player.getY() + 1.0 + player.getRandom().nextDouble(),
                                    player.getZ() + (player.getRandom().nextDouble() - 0.5) * 2.0);
                            bat.setOwner(player);
                            bat.setHealAmount(healAmount);
                            bat.setHealChance(healChance);
                            // Bat lifespan uses the same value as the effect duration, so both end
                            // together.
                            bat.setLifespan(effectDuration);
                            world.addFreshEntity(bat);
                        }

                        // Bats are spawned before this check, so a non-server level gets bats but
                        // no particles, sound or swarm effect.
                        if (world instanceof ServerLevel serverWorld) {
                            serverWorld.sendParticles(ParticleTypes.SCULK_SOUL,
                                    player.getX(), player.getY() + 1.0, player.getZ(),
                                    30, 1.0, 1.0, 1.0, 0.1);

                            // Add black dust particles
                            DustParticleOptions blackDust = new DustParticleOptions(
                                    0x000000, 0.6f);
                            serverWorld.sendParticles(blackDust, player.getX(), player.getY() + 1.0, player.getZ(), 40,
                                    0.5, 1.0, 0.5, 0.05);
                        
                            // The amplifier is level minus one, with ambient and particles off but
                            // the icon shown.
                            player.addEffect(new MobEffectInstance(
                                TheDraupnirMod.VAMPIRIC_SWARM_EFFECT,
                                effectDuration, vampiricLevel - 1, false, false, true));

                            serverWorld.playSound(null, player.getX(), player.getY(), player.getZ(),
                                    TheDraupnirMod.VAMPIRIC_SWARM_SPAWN_SOUND,
                                    SoundSource.PLAYERS, 0.3f, 0.8f);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
