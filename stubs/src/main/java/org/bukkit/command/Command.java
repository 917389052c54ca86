package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for the Bukkit API: a command the server knows.
 */
public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
