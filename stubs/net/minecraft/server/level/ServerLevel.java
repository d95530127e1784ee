// Stand-in for Minecraft's ServerLevel: the server's level of a running MinecraftServer.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess(), false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist,
            double yDist, double zDist, double speed) {
        particles.add(new Particle(particle, count));
        // This returns the requested count. Minecraft returns how many players the particles were
        // sent to.
        return count;
    }
}
