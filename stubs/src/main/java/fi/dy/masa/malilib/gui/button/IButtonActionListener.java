// Stand-in for malilib's button click callback (fi.dy.masa.malilib.gui.button.IButtonActionListener).
package fi.dy.masa.malilib.gui.button;

@FunctionalInterface
public interface IButtonActionListener {
    void actionPerformedWithButton(ButtonBase button, int mouseButton);
}
