/*
 * When a player joins while news exists and they have not read it, two delayed reminders are
 * scheduled, at 600 and 6000 ticks, each playing a chime and pointing to /news. Each reminder
 * checks again when it runs that the player is still online, news still exists and it is still
 * unread, so reading in between silences it. The scheduler task IDs are kept per player UUID, so
 * quitting or rejoining cancels any reminders that have not yet run.
 */
package com.ZenbeVan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinListener implements Listener {

    private final ServerNews plugin;

    // Track per-player first/second tasks so we can cancel them on quit
    private final Map<UUID, List<Integer>> pendingTasks = new HashMap<>();

    // 30s = 600 ticks, 300s = 6000 ticks (20 ticks = 1 second)
    private static final long FIRST_DELAY_TICKS = 600L;
    private static final long SECOND_DELAY_TICKS = 6000L;

    public JoinListener(ServerNews plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();

        // News must exist and not be read
        if (!plugin.getNewsManager().hasNews()) return;
        if (plugin.getReadStore().hasRead(p.getUniqueId())) return;

        // Cancel any existing pending tasks (just in case)
        cancelPending(p.getUniqueId());

        // Schedule first reminder at 30s
        int firstId = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The same checks as onJoin are repeated here because the player may log out, or read
            // the news, or the news may be reloaded empty, during the delay.
            if (!p.isOnline()) return;
            if (!plugin.getNewsManager().hasNews()) return;
            if (plugin.getReadStore().hasRead(p.getUniqueId())) return;
            sendPrompt(p);
        }, FIRST_DELAY_TICKS).getTaskId();

        // Schedule second reminder at 300s
        int secondId = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!p.isOnline()) return;
            if (!plugin.getNewsManager().hasNews()) return;
            if (plugin.getReadStore().hasRead(p.getUniqueId())) return;
            sendPrompt(p);
        }, SECOND_DELAY_TICKS).getTaskId();

        // Save task IDs so we can cancel on quit
        pendingTasks.put(p.getUniqueId(), new ArrayList<>(Arrays.asList(firstId, secondId)));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        cancelPending(event.getPlayer().getUniqueId());
    }

    private void cancelPending(UUID uuid) {
        // remove both fetches and drops the entry, so a second call does nothing; it gives null
        // when nothing was scheduled, for example a join with no news or with news already read.
        List<Integer> ids = pendingTasks.remove(uuid);
        if (ids == null) return;
        for (int id : ids) {
            Bukkit.getScheduler().cancelTask(id);
        }
    }

    private void sendPrompt(Player p) {
        p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.4f, 1.1f);
        p.sendMessage(ChatColor.GRAY + "Welcome, there's new server news. Read it with "
                + ChatColor.GOLD + "/news" + ChatColor.GRAY + ".");
    }
}
