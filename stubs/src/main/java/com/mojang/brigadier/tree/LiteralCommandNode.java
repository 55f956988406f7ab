// Stand-in for Brigadier's literal tree node (com.mojang.brigadier.tree.LiteralCommandNode): a word, its action, its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LiteralCommandNode<S> {
    private final String literal;
    private Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public Command<S> getCommand() { return command; }

    public LiteralCommandNode<S> getChild(String word) { return children.get(word); }

    /** Adds a child, merging it into an existing one of the same word; returns the node now in the tree. */
    public LiteralCommandNode<S> addChild(LiteralCommandNode<S> node) {
        LiteralCommandNode<S> old = children.putIfAbsent(node.literal, node);
        if (old == null) return node;
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
        return old;
    }
}
