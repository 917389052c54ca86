package org.bukkit.configuration;

/**
 * Stand-in for the Bukkit API: a configuration text that can't be read.
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) { super(message); }
}
