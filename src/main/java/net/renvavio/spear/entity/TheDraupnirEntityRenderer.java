/*
 * Draws the thrown spear entity as a scaled, rotated item model. extractRenderState reads angles,
 * light and item models from the entity into a TheDraupnirEntityRenderState, and submit then draws
 * using only that state. While the spear is attached to another entity, extraction works out where
 * the spear should sit from the target's interpolated position and yaw. It stores the gap between
 * that spot and the spear's own position so that submit can shift the model by it.
 */
package net.renvavio.spear.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.renvavio.spear.TheDraupnirMod;

public class TheDraupnirEntityRenderer extends EntityRenderer<TheDraupnirEntity, TheDraupnirEntityRenderState>  {
        private final ItemModelResolver itemModelResolver;

        public TheDraupnirEntityRenderer(EntityRendererProvider.Context context) {
            super(context);
            this.itemModelResolver = context.getItemModelResolver();

        }

        @Override
        public TheDraupnirEntityRenderState createRenderState() {
            return new TheDraupnirEntityRenderState();
        }

        @Override
        public void extractRenderState(TheDraupnirEntity entity, TheDraupnirEntityRenderState state, float partialTicks) {
            super.extractRenderState(entity, state, partialTicks);
            // Both angles are interpolated by partialTicks. The yaw may be replaced below when the
            // spear is attached.
            state.yaw = entity.getYRot(partialTicks);
            state.pitch = entity.getXRot(partialTicks);

            state.lightCoords = getPackedLightCoords(entity, partialTicks);
            
            Entity target = entity.getAttachedEntity();
            
            if (target != null) {
                state.isAttached = true;
                // state.x was set by super.extractRenderState to the entity's interpolated position
                
                double spearX = state.x;
                double spearY = state.y;
                double spearZ = state.z;
                
                // Calculate what the spear position ideally *should* be (Target + Offset)
                // using the interpolated target position
                
                double targetX = target.xo + (target.getX() - target.xo) * partialTicks;
                double targetY = target.yo + (target.getY() - target.yo) * partialTicks; 
                double targetZ = target.zo + (target.getZ() - target.zo) * partialTicks;
                
                // Living targets use their body yaw, so the spear turns with the body and not with
                // the head. Other entities use their view yaw.
                float targetYaw = target instanceof LivingEntity livingTarget 
                        ? livingTarget.yBodyRotO + (livingTarget.yBodyRot - livingTarget.yBodyRotO) * partialTicks 
                        : target.getViewYRot(partialTicks); 

                double rad = Math.toRadians(targetYaw);
                float relX = entity.getRelativeX();
                float relY = entity.getRelativeY();
                float relZ = entity.getRelativeZ();
                
                // The stored relative offset is rotated about the vertical axis by the target's
                // yaw. For example, at yaw 90 a relative offset of (1, 0, 0) becomes (0, relY, 1),
                // because cos is 0 and sin is 1.
                double offsetX = relX * Math.cos(rad) - relZ * Math.sin(rad);
                double offsetY = relY;
                double offsetZ = relX * Math.sin(rad) + relZ * Math.cos(rad);
                
                double exactX = targetX + offsetX;
                double exactY = targetY + offsetY;
                double exactZ = targetZ + offsetZ;
                
                // The correction needed is: Exact - Visual
                state.correctX = (float) (exactX - spearX);
                state.correctY = (float) (exactY - spearY);
                state.correctZ = (float) (exactZ - spearZ);
                
                // Adjust yaw to rotate with target
                state.yaw = targetYaw + entity.getRelativeYaw();

            } else {
                // The fields are cleared here because the attached branch is the only place that
                // writes them.
                state.isAttached = false;
                state.correctX = 0.0F;
                state.correctY = 0.0F;
                state.correctZ = 0.0F;
            }
            
            ItemStack stack = entity.getItemStackForRender();
            // An empty stack falls back to a fresh default spear item, so a model is always
            // resolved.
            if (stack.isEmpty()) {
                stack = new ItemStack(TheDraupnirMod.renvavio);
            }
            
            itemModelResolver.updateForNonLiving(
                state.item,
                stack,
                ItemDisplayContext.FIXED,
                entity
            );
            
            // 同时解析刀刃动画
            ItemStack bladeStack = new ItemStack(TheDraupnirMod.renvavio_blade);

            
            // 将原始长矛的附魔复制到刀刃图标上
            ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
            if (enchantments != null && !enchantments.isEmpty()) {
                bladeStack.set(DataComponents.ENCHANTMENTS, enchantments);
            }
            
            itemModelResolver.updateForNonLiving(
                state.bladeItem,
                bladeStack,
                ItemDisplayContext.FIXED,
                entity
            );
        }

        @Override
        public void submit(TheDraupnirEntityRenderState state, PoseStack matrices, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
            // The push/pop pair limits these transforms to the item model. super.submit runs after
            // the pop, so it sees the untransformed pose.
            matrices.pushPose();
            
            // 附着时贴合实体位置
            if (state.isAttached) {
                // The correction is applied before any rotation, so it moves along world axes.
                matrices.translate(state.correctX, state.correctY, state.correctZ);
            }

            // Yaw is applied before pitch. Each later transform works in the axes left by the ones
            // before it.
            matrices.mulPose(Axis.YP.rotationDegrees(state.yaw - 90.0F));
            matrices.mulPose(Axis.ZP.rotationDegrees(state.pitch + 90.0F));
            
            // Smaller pivot offset while attached to an entity
            float pivotOffset = state.isAttached ? 0.35F : 0.65F;
            // Because this comes after the rotations, the shift runs along the spear's rotated
            // axis. It is shorter while attached.
            matrices.translate(0.0F, pivotOffset, 0.0F);
            matrices.mulPose(Axis.ZP.rotationDegrees(-135.0F));
            matrices.scale(1.5F, 1.5F, 1.5F);

            // Only state.item is drawn here, with the packed light and outline colour from
            // extraction and no hurt overlay.
            state.item.submit(matrices, submitNodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);

            matrices.popPose();
            super.submit(state, matrices, submitNodeCollector, cameraRenderState);
        }
    }
