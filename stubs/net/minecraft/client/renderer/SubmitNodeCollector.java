// Stand-in for Minecraft's SubmitNodeCollector: records what renderers submit, with the pose it was submitted in.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.world.item.ItemStack;

public class SubmitNodeCollector {
    public final List<SubmittedItem> items = new ArrayList<>();

    public void submitItem(Matrix4f pose, ItemStack stack, int lightCoords) {
        items.add(new SubmittedItem(new Matrix4f(pose), stack, lightCoords));
    }

    public record SubmittedItem(Matrix4f pose, ItemStack stack, int lightCoords) {
    }
}
