// Stand-in for the command registration context (net.minecraft.commands.CommandBuildContext).
package net.minecraft.commands;

public class CommandBuildContext {}
