// Stand-in for the GPU buffer slice parameter (com.mojang.renderpearl.api.buffers.GpuBufferSlice).
package com.mojang.renderpearl.api.buffers;

public class GpuBufferSlice {}
