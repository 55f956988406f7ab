// Stand-in for malilib's base button (fi.dy.masa.malilib.gui.button.ButtonBase).
package fi.dy.masa.malilib.gui.button;

import fi.dy.masa.malilib.gui.widgets.WidgetBase;

public abstract class ButtonBase extends WidgetBase {
    protected boolean enabled = true;
    private IButtonActionListener listener;

    protected ButtonBase(int x, int y, int width, int height) { super(x, y, width, height); }

    // Internal: set by GuiBase.addButton / WidgetContainer.addButton.
    public void setActionListener(IButtonActionListener listener) { this.listener = listener; }

    // Any mouse button presses the button.
    @Override
    public boolean onMouseClicked(int mouseX, int mouseY, int button) {
        if (!enabled) return false;
        // No click sound plays here, while malilib's button plays one.
        if (listener != null) listener.actionPerformedWithButton(this, button);
        return true;
    }
}
