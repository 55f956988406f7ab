// Stand-in for the client options (net.minecraft.client.Options).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(2);

    public OptionInstance<Integer> guiScale() { return guiScale; }
}
