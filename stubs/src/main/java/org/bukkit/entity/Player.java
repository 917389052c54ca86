package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API: a player who joined.
 */
public interface Player extends CommandSender, OfflinePlayer {
    UUID getUniqueId();
    boolean isOnline();
    Location getLocation();
    void playSound(Location location, Sound sound, float volume, float pitch);
}
