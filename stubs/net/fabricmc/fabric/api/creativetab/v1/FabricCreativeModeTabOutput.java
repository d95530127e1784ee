// Stand-in for Fabric API's FabricCreativeModeTabOutput: a tab's stacks, in order, that mods insert into.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class FabricCreativeModeTabOutput {
    private final List<ItemStack> stacks = new ArrayList<>();

    public void accept(ItemStack stack) {
        stacks.add(stack);
    }

    // Puts the stacks after the last stack of afterLast, or at the end.
    public void insertAfter(ItemLike afterLast, ItemStack... newStacks) {
        int index = stacks.size();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).is(afterLast.asItem())) {
                index = i + 1;
            }
        }
        stacks.addAll(index, List.of(newStacks));
    }

    public List<ItemStack> stacks() {
        return List.copyOf(stacks);
    }
}
