// Stand-in for Minecraft's EnderDragon: a mob that is hit through its head part.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public final EnderDragonPart head;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.head = new EnderDragonPart(this);
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        // Fixed offset; Minecraft turns it with yaw.
        head.setPos(x, y + 1.0, z + 9.0);
    }

    // Only the parts are hit by projectiles.
    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }
}
