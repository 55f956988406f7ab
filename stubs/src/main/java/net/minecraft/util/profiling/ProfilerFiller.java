// Stand-in for Minecraft's profiler interface (net.minecraft.util.profiling.ProfilerFiller).
package net.minecraft.util.profiling;

public interface ProfilerFiller {}
