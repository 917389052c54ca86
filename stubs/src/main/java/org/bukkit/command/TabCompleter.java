package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for the Bukkit API: offers the words Tab completes for a command.
 */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
