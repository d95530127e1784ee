// Stand-in for Minecraft's SyncedDataHolder: what owns synched entity data.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
