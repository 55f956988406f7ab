// Stand-in for the server side of a player's connection (net.minecraft.server.network.ServerGamePacketListenerImpl).
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /**
     * Pitch is ignored here, while Minecraft also sets the player's pitch and tells the client.
     */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.setPos(x, y, z);
        player.setYRot(yaw);
    }
}
