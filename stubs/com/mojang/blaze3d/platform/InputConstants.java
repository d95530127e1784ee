// Stand-in for Minecraft's InputConstants: the kind of key a mapping names, and the R key.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_R = 82;

    public enum Type {
        KEYSYM
    }
}
