/*
 * news.yml and testnews.yml are loaded from the data folder into cached line lists,
 * color-translated and unmodifiable, which the other classes read without touching disk. loadAll
 * must run before the getters return content. Until then, or when a file is missing or fails to
 * parse, the list is empty. Each file may hold either a "lines" string list or a "text" block
 * split on newlines, and trailing blank lines are dropped.
 */
package com.ZenbeVan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class NewsManager {

    private final Plugin plugin;

    /**
     * Starting empty keeps hasNews false and the getters non-null before loadAll runs.
     */
    private List<String> cachedNews = Collections.emptyList();
    private List<String> cachedTestNews = Collections.emptyList();

    public NewsManager(Plugin plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        if (!plugin.getDataFolder().exists()) {
            //noinspection ResultOfMethodCallIgnored
            plugin.getDataFolder().mkdirs();
        }
        // Both caches are replaced by new lists, so a caller still holding an old list keeps the
        // old content.
        cachedNews = loadFileLines(new File(plugin.getDataFolder(), "news.yml"));
        cachedTestNews = loadFileLines(new File(plugin.getDataFolder(), "testnews.yml"));
    }

    public void reload() {
        loadAll();
    }

    public boolean hasNews() { return !cachedNews.isEmpty(); }
    public boolean hasTestNews() { return !cachedTestNews.isEmpty(); }

    public List<String> getNews() { return cachedNews; }
    public List<String> getTestNews() { return cachedTestNews; }

    // ---- Helpers ----
    private List<String> loadFileLines(File file) {
        List<String> lines = new ArrayList<>();

        if (!file.exists()) {
            return Collections.unmodifiableList(lines); // no file, no news
        }

        YamlConfiguration yml = new YamlConfiguration();
        try {
            yml.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            plugin.getLogger().warning("Failed to load " + file.getName() + ": " + e.getMessage());
            return Collections.unmodifiableList(lines);
        }

        // Prefer array form: lines: [...]
        if (yml.contains("lines")) {
            List<String> raw = yml.getStringList("lines");
            for (String s : raw) {
                lines.add(ChatColor.translateAlternateColorCodes('&', s));
            }
        }
        // Otherwise support block scalar: text: |
        else if (yml.contains("text")) {
            String text = yml.getString("text", "");
            // The pattern accepts both Windows and Unix line endings: "A\r\nB\n" splits into "A"
            // and "B", since split drops trailing empty strings.
            String[] split = text.split("\\r?\\n");
            for (String s : split) {
                lines.add(ChatColor.translateAlternateColorCodes('&', s));
            }
        }

        // Trim trailing blank lines (treats lines of color-only as blank)
        while (!lines.isEmpty() && isBlankAfterStrip(lines.get(lines.size() - 1))) {
            lines.remove(lines.size() - 1);
        }
        return Collections.unmodifiableList(lines);
    }

    private boolean isBlankAfterStrip(String s) {
        if (s == null) return true;
        String stripped = ChatColor.stripColor(s);
        return stripped == null || stripped.trim().isEmpty();
    }
}
