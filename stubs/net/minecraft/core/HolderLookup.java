// Stand-in for Minecraft's HolderLookup: only its Provider, the registries handed to loot events.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
