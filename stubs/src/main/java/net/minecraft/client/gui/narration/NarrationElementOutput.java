// Stand-in for Minecraft's narration sink of a GUI element (net.minecraft.client.gui.narration.NarrationElementOutput).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    /**
     * Minecraft's add also takes the narrated element type.
     */
    void add(Component text);
}
