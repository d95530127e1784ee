// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server; records the
// packets sent and hands the payloads received to Fabric's networking.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final MinecraftServer server;
    public final List<Packet<?>> sent = new ArrayList<>();
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    public void send(Packet<?> packet) {
        // Packets are only recorded here, not written to a network connection as in Minecraft.
        sent.add(packet);
    }

    public void handleCustomPayload(CustomPacketPayload.Type<?> type, RegistryFriendlyByteBuf buf) {
        received.add(ServerPlayNetworking.receive(type, buf, player, server));
    }
}
