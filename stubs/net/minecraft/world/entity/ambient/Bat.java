// Stand-in for Minecraft's Bat: a mob that flies by its motion, with no gravity, unless it rests.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Bat extends Mob {
    private boolean resting;

    public Bat(EntityType<? extends Bat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH, 6.0);
    }

    public void setResting(boolean resting) {
        this.resting = resting;
    }

    @Override
    protected void travel() {
        if (resting) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        // Moves straight by its motion with no block collision, unlike Minecraft's movement.
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.scale(0.91));
    }
}
