// Stand-in for Brigadier's command context (com.mojang.brigadier.context.CommandContext): the source running the command.
package com.mojang.brigadier.context;

/**
 * Brigadier's accessor is getSource(), not source().
 */
public record CommandContext<S>(S source) {
}
