// Stand-in for Minecraft's ServerPlayer: a player on the server, with the connection to its client.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.connection = new ServerGamePacketListenerImpl(this, level.getServer());
    }
}
