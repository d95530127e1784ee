// Stand-in for Minecraft's Stat: one statistic a player is awarded.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
