// Stand-in for Minecraft's EntityType: creates an entity of its kind, and knows its size.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Tracking range and update interval do not matter to the stand-in, which syncs every entity each tick.
public record EntityType<T extends Entity>(EntityFactory<T> factory, float width, float height, ResourceKey<EntityType<?>> key) {
    public static final EntityType<Player> PLAYER = Builder.<Player>of(null, MobCategory.MISC)
            .sized(0.6F, 1.8F).build(vanilla("player"));
    public static final EntityType<Zombie> ZOMBIE = Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).build(vanilla("zombie"));
    public static final EntityType<EnderDragon> ENDER_DRAGON = Builder.of(EnderDragon::new, MobCategory.MONSTER)
            .sized(16.0F, 8.0F).build(vanilla("ender_dragon"));

    private static ResourceKey<EntityType<?>> vanilla(String path) {
        return ResourceKey.create(net.minecraft.core.registries.Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    // A raw type, so that a reference to one of several constructors infers T.
    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /**
         * The category argument is dropped in this stub, whereas Minecraft's builder keeps it and
         * the built type reports it.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, width, height, key);
        }
    }
}
