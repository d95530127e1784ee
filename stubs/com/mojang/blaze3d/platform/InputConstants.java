// Stand-in for Minecraft's InputConstants: only the kind of key a mapping names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
