/*
 * The UUIDs of players who have read the news are kept in memory and mirrored to data.yml as a
 * "readers" string list. load replaces the in-memory set from the file, and writes an empty file
 * when none exists. markRead, when it adds a new UUID, and reset write the whole set back at once,
 * so the file follows those changes.
 */
package com.ZenbeVan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ReadStore {
    private final Plugin plugin;
    private final File file;
    private final Set<UUID> readers = new HashSet<>();

    public ReadStore(Plugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");

    }

    public void load() {
        if (!plugin.getDataFolder().exists()) {
            //noinspection ResultOfMethodCallIgnored
            plugin.getDataFolder().mkdirs();
        }
        // Clearing first makes load a full replace, not a merge, if it is called again.
        readers.clear();
        if (!file.exists()) {
            save(); // create empty structure
            return;
        }
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        List<String> list = cfg.getStringList("readers");
        for (String s : list) {
            try {
                // Strings that are not valid UUIDs are skipped one by one, so a bad hand-edited
                // line does not stop the rest from loading.
                readers.add(UUID.fromString(s));
            } catch (IllegalArgumentException ignored) {
                // skip bad entries
            }
        }
    }

    public void save() {
        FileConfiguration cfg = new YamlConfiguration();
        // Every save rewrites the whole list, in HashSet order.
        List<String> list = new ArrayList<>(readers.size());
        for (UUID id : readers) list.add(id.toString());
        cfg.set("readers", list);
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save data.yml: " + e.getMessage());
        }
    }

    public boolean hasRead(UUID uuid) {
        return readers.contains(uuid);
    }

    public void markRead(UUID uuid) {
        // add returns false for a UUID already present, which avoids a needless disk write.
        if (readers.add(uuid)) {
            save();
        }
    }

    /**
     * Returns how many were removed: with 3 readers it clears them, saves an empty list and
     * returns 3.
     */
    public int reset() {
        int cleared = readers.size();
        readers.clear();
        save();
        return cleared;
    }

    public int size() {
        return readers.size();
    }

    public Set<UUID> all() {
        // The view follows later changes to the set, but callers cannot change it through the
        // view.
        return Collections.unmodifiableSet(readers);
    }

}
