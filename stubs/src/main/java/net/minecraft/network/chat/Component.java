// Stand-in for Minecraft's text component (net.minecraft.network.chat.Component): plain text only.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    String getString();

    default FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return sink -> {
            for (int i = 0, cp; i < s.length(); i += Character.charCount(cp))
                if (!sink.accept(i, Style.EMPTY, cp = s.codePointAt(i))) return false;
            return true;
        };
    }

    static MutableComponent literal(String text) { return new MutableComponent(text); }
}
