// Stand-in for Litematica's client task scheduler (fi.dy.masa.litematica.scheduler.TaskScheduler).
package fi.dy.masa.litematica.scheduler;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.profiling.InactiveProfiler;

public final class TaskScheduler {
    private static final TaskScheduler CLIENT = new TaskScheduler();
    private final List<Scheduled> tasks = new ArrayList<>();

    private static final class Scheduled {
        final ITask task;
        final int interval;
        int ticks;

        Scheduled(ITask task, int interval) { this.task = task; this.interval = interval; }
    }

    public static TaskScheduler getInstanceClient() { return CLIENT; }

    public void scheduleTask(ITask task, int interval) { tasks.add(new Scheduled(task, interval)); }

    public boolean hasTask(Class<? extends ITask> type) {
        for (Scheduled s : tasks) if (s.task.getClass() == type) return true;
        return false;
    }

    // Called once per client tick; tasks scheduled meanwhile first run on the next call
    public void runTasks() {
        for (Scheduled s : new ArrayList<>(tasks)) {
            if (++s.ticks < s.interval) continue;
            s.ticks = 0;
            // No canExecute check is made here, while Litematica's scheduler runs a due task only
            // when its canExecute returns true.
            if (s.task.shouldRemove() || s.task.execute(InactiveProfiler.INSTANCE)) {
                s.task.stop();
                tasks.remove(s);
            }
        }
    }
}
