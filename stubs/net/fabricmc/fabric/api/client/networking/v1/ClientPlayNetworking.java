// Stand-in for Fabric API's ClientPlayNetworking: encodes a payload with its registered codec and sends it
// over the client's connection to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec) PayloadTypeRegistry.serverboundPlay().codec(payload.type())).encode(buf, payload);
        Minecraft.getInstance().getConnection().handleCustomPayload(payload.type(), buf);
    }
}
