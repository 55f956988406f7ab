// Stand-in for Minecraft's mutable text component (net.minecraft.network.chat.MutableComponent): literal text.
package net.minecraft.network.chat;

public final class MutableComponent implements Component {
    private final String text;
    MutableComponent(String text) { this.text = text; }
    public String getString() { return text; }
    @Override public boolean equals(Object o) { return o instanceof MutableComponent c && text.equals(c.text); }
    @Override public int hashCode() { return text.hashCode(); }
    @Override public String toString() { return text; }
}
