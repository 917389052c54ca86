package org.bukkit.configuration.file;

/**
 * Stand-in for the Bukkit API: how a YamlConfiguration is saved.
 */
public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    public YamlConfigurationOptions header(String value) { header = value; return this; }
    public YamlConfigurationOptions copyDefaults(boolean value) { copyDefaults = value; return this; }
}
