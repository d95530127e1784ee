// Stand-in for Minecraft's CreativeModeTab: only its Output, what a tab's contents are written to.
package net.minecraft.world.item;

public class CreativeModeTab {
    public interface Output {
        void accept(ItemStack stack);
    }
}
