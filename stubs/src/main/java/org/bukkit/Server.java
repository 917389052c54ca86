package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API: the server that Bukkit's static calls reach.
 */
public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    OfflinePlayer getOfflinePlayer(UUID id);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    ConsoleCommandSender getConsoleSender();
    Collection<? extends Player> getOnlinePlayers();
    boolean getOnlineMode();
    String getVersion();
    String getName();
    // The folder that holds plugins/.
    File getWorldContainer();
}
