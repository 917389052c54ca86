package org.bukkit;

/**
 * Stand-in for the Bukkit API: the sounds that the plugin names.
 */
public enum Sound {
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP
}
