package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for the Bukkit API: a command that a plugin declares in plugin.yml and
 * handles with its executor and tab completer.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    // Null, as the completer's own null, when it offers nothing of its own.
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Bukkit would then offer player names; this stub gives null.
        return completer == null ? null : completer.onTabComplete(sender, this, alias, args);
    }
}
