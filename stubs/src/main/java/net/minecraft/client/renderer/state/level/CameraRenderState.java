// Stand-in for the camera render state parameter (net.minecraft.client.renderer.state.level.CameraRenderState).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {}
