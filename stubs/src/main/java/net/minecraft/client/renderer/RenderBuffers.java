// Stand-in for the render buffers parameter (net.minecraft.client.renderer.RenderBuffers).
package net.minecraft.client.renderer;

public class RenderBuffers {}
