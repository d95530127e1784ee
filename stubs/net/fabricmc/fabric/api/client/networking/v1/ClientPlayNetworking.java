// Stand-in for Fabric API's ClientPlayNetworking: encodes a payload with its registered codec and sends it
// over the client's connection to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    public static void send(CustomPacketPayload payload) {
        send(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        PayloadTypeRegistry.serverboundPlay().codec(type).encode(buf, (T) payload);
        Minecraft.getInstance().getConnection().handleCustomPayload(type, buf);
    }
}
