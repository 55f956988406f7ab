// Stand-in for the view frustum parameter (net.minecraft.client.renderer.culling.Frustum).
package net.minecraft.client.renderer.culling;

public class Frustum {}
