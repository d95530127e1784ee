// Stand-in for Minecraft's ClientLevel: the client's copy of the server's level.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(RegistryAccess registryAccess) {
        super(registryAccess, true);
    }

    // Entity tracking: a client copy of each server entity (same id and UUID), kept in step.
    public void syncFrom(ServerLevel server) {
        for (Entity entity : server.getAllEntities()) {
            if (entity instanceof Player) {
                continue;
            }
            Entity copy = getEntity(entity.getId());
            if (copy == null && !entity.isRemoved()) {
                copy = entity.getType().create(this);
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                addFreshEntity(copy);
            }
            if (copy != null) {
                copy.syncFrom(entity);
            }
        }
        for (Entity copy : entities) {
            if (!(copy instanceof Player) && server.getEntity(copy.getId()) == null) {
                copy.discard();
            }
        }
    }
}
