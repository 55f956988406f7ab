// Stand-in for Minecraft's first-start accessibility screen (net.minecraft.client.gui.screens.AccessibilityOnboardingScreen); never shown here.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    private AccessibilityOnboardingScreen() { super(Component.literal("Accessibility")); }
}
