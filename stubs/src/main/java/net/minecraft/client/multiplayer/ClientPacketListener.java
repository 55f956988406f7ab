// Stand-in for the client's connection (net.minecraft.client.multiplayer.ClientPacketListener); holds its command tree.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class ClientPacketListener {
    public final CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
}
