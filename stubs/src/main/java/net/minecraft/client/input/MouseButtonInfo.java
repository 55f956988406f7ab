// Stand-in for Minecraft's mouse button with modifier keys (net.minecraft.client.input.MouseButtonInfo).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
