// Stand-in for Fabric API's ServerPlayNetworking: decodes a payload a client sent and calls its receiver.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * Decodes and calls the receiver at once, on the calling thread; Fabric API has no such method
     * and runs play receivers on the server thread.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T receive(CustomPacketPayload.Type<T> type, RegistryFriendlyByteBuf buf,
            ServerPlayer player, MinecraftServer server) {
        T payload = PayloadTypeRegistry.serverboundPlay().<T>codec(type).decode(buf);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(type);
        if (handler == null) {
            throw new IllegalStateException("No receiver for payload " + type.id());
        }
        handler.receive(payload, new ReceiveContext(player, server));
        return payload;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        ServerPlayer player();

        MinecraftServer server();
    }

    private record ReceiveContext(ServerPlayer player, MinecraftServer server) implements Context {
    }
}
