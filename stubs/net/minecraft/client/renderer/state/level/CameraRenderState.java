// Stand-in for Minecraft's CameraRenderState: the camera, which stands at the origin here.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
