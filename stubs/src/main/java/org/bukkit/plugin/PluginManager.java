package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Stand-in for the Bukkit API: hands events to the listeners that plugins register.
 */
public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
