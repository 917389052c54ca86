/*
 * This is the plugin entry point. On enable it writes the default config and news files when
 * absent, then builds NewsManager and ReadStore and loads both. Only after that does it wire up
 * the /news executor, the tab completer and the join listener, since those call the getters. On
 * disable it writes the read set to disk again.
 */
package com.ZenbeVan;

import java.io.IOException;
import java.io.InputStream;

import org.bstats.bukkit.Metrics;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class ServerNews extends JavaPlugin {
    private static ServerNews instance;
    private NewsManager newsManager;
    private ReadStore readStore;

    public static ServerNews getInstance() { return instance; }

    @Override
    public void onEnable() {

        // bStats Metrics
        final int pluginId = 0; // <-- Replace with your bStats plugin ID
        new Metrics(this, pluginId);

        // The static instance is set before any other setup, so getInstance returns this plugin
        // from then on.
        instance = this;

        // Ensure folder
        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        // Save defaults
        saveDefaultConfig();
        // The defaults are extracted before loadAll, so a first run reads the bundled news files.
        extractDefault("news.yml");
        extractDefault("testnews.yml");

        // Init managers
        newsManager = new NewsManager(this);
        readStore = new ReadStore(this);
        newsManager.loadAll();
        readStore.load();

        // Bind / command
        PluginCommand newsCmd = getCommand("news");
        if (newsCmd != null) {
            // NewsCommand and JoinListener hold this plugin and fetch the managers through its
            // getters each time, so they see whatever the fields hold at call time.
            newsCmd.setExecutor(new NewsCommand(this));
            newsCmd.setTabCompleter(new NewsTab());
        } else {
            getLogger().severe("Command 'news' is missing from plugin.yml!");
        }

        // Register listener (join prompt)
        getServer().getPluginManager().registerEvents(new JoinListener(this), this);

        getLogger().info("ServerNews enabled.");
    }

    private void extractDefault(String path) {
        try (InputStream in = getResource(path)) {
            // saveResource with false never overwrites an existing file, and the getResource check
            // skips names the jar lacks; any exception is swallowed.
            if (in != null) saveResource(path, false);
        } catch (IllegalArgumentException | IOException ignored) {}
    }

    @Override
    public void onDisable() {
        // Persist any changes
        readStore.save();
        getLogger().info("ServerNews disabled.");
    }

    public NewsManager getNewsManager() { return newsManager; }
    public ReadStore getReadStore() { return readStore; }

}
