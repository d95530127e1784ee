// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type (an unknown type fails).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND_PLAY = new PayloadTypeRegistry<>();
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        // A duplicate type silently replaces the codec here, unlike Fabric API, which throws on a
        // second registration.
        codecs.put(type, codec);
        return new CustomPacketPayload.TypeAndCodec<>(type, codec);
    }

    @SuppressWarnings("unchecked")
    public <T> StreamCodec<? super B, T> codec(CustomPacketPayload.Type<?> type) {
        if (!codecs.containsKey(type)) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        }
        return (StreamCodec<? super B, T>) codecs.get(type);
    }
}
