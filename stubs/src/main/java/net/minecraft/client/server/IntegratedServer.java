// Stand-in for the singleplayer server (net.minecraft.client.server.IntegratedServer); its work runs on the client's tick.
package net.minecraft.client.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class IntegratedServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList players = new PlayerList();
    private final ServerLevel overworld;
    private boolean stopped;

    public IntegratedServer(ServerLevel overworld) { this.overworld = overworld; }

    public void execute(Runnable task) { if (!stopped) tasks.add(task); }

    // Runs the work queued before this call; work it queues waits for the next tick.
    public void runTasks() { for (int n = tasks.size(); n > 0; n--) tasks.poll().run(); }

    public void halt() {
        stopped = true;
        tasks.clear();
    }

    public boolean isStopped() { return stopped; }

    public PlayerList getPlayerList() { return players; }

    public ServerLevel overworld() { return overworld; }
}
