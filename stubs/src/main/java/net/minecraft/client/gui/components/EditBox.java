// Stand-in for Minecraft's one-line text field (net.minecraft.client.gui.components.EditBox).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setEditable(boolean editable) { this.editable = editable; }
    public String getValue() { return value; }

    public void setValue(String text) {
        if (text.length() > maxLength) text = text.substring(0, maxLength);
        if (text.equals(value)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    @Override public boolean charTyped(char c) {
        if (!editable || !isFocused() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    /**
     * Only Backspace is handled, always removing the last code point; Minecraft's field keeps a
     * cursor, deletes at it, and also handles Delete, arrow, Home, End and clipboard keys.
     */
    @Override public boolean keyPressed(KeyEvent event) {
        if (!editable || !isFocused() || event.key() != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.editBox(getX(), getY(), value.isEmpty() && hint != null ? hint.getString() : value);
    }

    @Override protected void updateWidgetNarration(NarrationElementOutput output) { output.add(getMessage()); }
}
