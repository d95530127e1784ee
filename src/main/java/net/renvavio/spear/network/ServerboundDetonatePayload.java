/*
 * A client-to-server packet that carries one flag, isMega, under the "detonate" id in the mod's
 * namespace.
 */
package net.renvavio.spear.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.renvavio.spear.TheDraupnirMod;

public record ServerboundDetonatePayload(boolean isMega) implements CustomPacketPayload {
   public static final Type<ServerboundDetonatePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(TheDraupnirMod.MOD_ID, "detonate"));
   /**
    * The encoder and decoder each handle exactly one boolean, so the two sides stay in step.
    */
   public static final StreamCodec<FriendlyByteBuf, ServerboundDetonatePayload> CODEC = StreamCodec.of((buf, payload) -> buf.writeBoolean(payload.isMega()),
         buf -> new ServerboundDetonatePayload(buf.readBoolean()));

   /**
    * Returning the shared TYPE links this payload to the codec registered under that id.
    */
   public Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
