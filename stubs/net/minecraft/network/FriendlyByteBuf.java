// Stand-in for Minecraft's FriendlyByteBuf: bytes written by one side and read by the other.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readIndex;

    public FriendlyByteBuf writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        byte[] bytes = written.toByteArray();
        if (readIndex >= bytes.length) {
            throw new IndexOutOfBoundsException("No byte left to read");
        }
        return bytes[readIndex++] != 0;
    }
}
