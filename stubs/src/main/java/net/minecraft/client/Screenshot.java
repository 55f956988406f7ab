// Stand-in for screenshots (net.minecraft.client.Screenshot): writes the current frame's lines to screenshots/<n>.txt.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Screenshot {
    private Screenshot() {}

    public static void grab(Minecraft minecraft, boolean unused) {
        Path dir = minecraft.gameDirectory.toPath().resolve("screenshots");
        try {
            Files.createDirectories(dir);
            int n = 1;
            while (Files.exists(dir.resolve(n + ".txt"))) n++;
            // Writes the frame's text, where the game saves a PNG image.
            Files.write(dir.resolve(n + ".txt"), minecraft.frame.lines());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
