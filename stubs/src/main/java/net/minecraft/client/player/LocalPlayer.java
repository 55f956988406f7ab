// Stand-in for the client's player (net.minecraft.client.player.LocalPlayer), a view of the server's player.
package net.minecraft.client.player;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(Player shared) { super(shared); }

    /**
     * Prints to standard output; Minecraft adds it to the chat window.
     */
    public void sendSystemMessage(Component message) { Main.print("[chat] " + message.getString()); }
}
