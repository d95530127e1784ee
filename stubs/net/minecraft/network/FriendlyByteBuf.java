// Stand-in for Minecraft's FriendlyByteBuf: bytes written by one side and read by the other.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

public class FriendlyByteBuf {
    private final Queue<Byte> bytes = new ArrayDeque<>();

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.add((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        // An empty buffer throws NoSuchElementException here; Minecraft's, through Netty, throws
        // IndexOutOfBoundsException.
        return bytes.remove() != 0;
    }
}
