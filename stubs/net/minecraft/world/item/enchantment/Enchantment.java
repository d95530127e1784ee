// Stand-in for Minecraft's Enchantment: a data-driven definition, read from data/<ns>/enchantment/<path>.json.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}
