// Stand-in for Litematica's scheduled task type (fi.dy.masa.litematica.scheduler.ITask).
package fi.dy.masa.litematica.scheduler;

import net.minecraft.util.profiling.ProfilerFiller;

public interface ITask {
    // true when the task is done
    boolean execute(ProfilerFiller profiler);
    boolean shouldRemove();
    void stop();
}
