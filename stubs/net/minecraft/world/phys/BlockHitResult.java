// Stand-in for Minecraft's BlockHitResult: a projectile reached the ground at this point.
package net.minecraft.world.phys;

public record BlockHitResult(Vec3 location) {
}
