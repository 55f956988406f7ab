// Stand-in for the render target parameter (com.mojang.blaze3d.pipeline.RenderTarget).
package com.mojang.blaze3d.pipeline;

/**
 * Empty here, unlike the real class.
 */
public class RenderTarget {}
