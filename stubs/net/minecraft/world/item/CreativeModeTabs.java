// Stand-in for Minecraft's CreativeModeTabs: builds the Combat tab, then calls the Fabric listeners for it.
package net.minecraft.world.item;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
            Identifier.withDefaultNamespace("combat"));

    public static List<ItemStack> buildCombat() {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput();
        // Only these three items fill the tab here, whereas Minecraft's Combat tab lists many
        // more.
        for (Item item : List.of(Items.BOW, Items.TRIDENT, Items.MACE)) {
            output.accept(new ItemStack(item));
        }
        for (CreativeModeTabEvents.ModifyOutput listener : CreativeModeTabEvents.modifyOutputEvent(COMBAT).listeners()) {
            listener.modifyOutput(output);
        }
        return output.stacks();
    }
}
