package org.bukkit;

/**
 * Stand-in for the Bukkit API: a player the server may know, online or not.
 */
public interface OfflinePlayer {
    // Null for a player the server has never seen.
    String getName();
}
