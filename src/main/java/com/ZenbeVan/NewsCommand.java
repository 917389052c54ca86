/*
 * The /news command works in two ways. With a first argument it runs the admin subcommands test,
 * reset, list and reload, each allowed for OPs or holders of its permission node, and any other
 * word prints the usage text. With no argument, the console is shown the current news; a player is
 * shown it and marked read in ReadStore, and only the first read schedules a delayed reward. News
 * comes from NewsManager and read state from ReadStore, both through the plugin. Every path
 * returns true, so Bukkit never prints the plugin.yml usage string.
 */
package com.ZenbeVan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class NewsCommand implements CommandExecutor {

    private final ServerNews plugin;

    public NewsCommand(ServerNews plugin) {
        this.plugin = plugin;
    }

    // ---- Permission helpers (OP or permission node) ----
    private boolean isOpOrHas(CommandSender sender, String perm) {
        return sender.isOp() || sender.hasPermission(perm);
    }

    // ---- Usage message (only lists subcommands the sender may use) ----
    private void sendUsage(CommandSender sender, String label) {
        sender.sendMessage(ChatColor.YELLOW + "Use /news to read the latest news from our server!");

        if (isOpOrHas(sender, "zenbevan.servernews.test")) {
            sender.sendMessage(ChatColor.GRAY + "  " + ChatColor.GOLD + "/" + label + " test" + ChatColor.GRAY + "  - Preview testnews.yml (no read tracking)");
        }
        if (isOpOrHas(sender, "zenbevan.servernews.reset")) {
            sender.sendMessage(ChatColor.GRAY + "  " + ChatColor.GOLD + "/" + label + " reset" + ChatColor.GRAY + " - Clear all readers (prompt on next join)");
        }
        if (isOpOrHas(sender, "zenbevan.servernews.list")) {
            sender.sendMessage(ChatColor.GRAY + "  " + ChatColor.GOLD + "/" + label + " list" + ChatColor.GRAY + "  - Show reader count and names");
        }
        if (isOpOrHas(sender, "zenbevan.servernews.reload")) {
            sender.sendMessage(ChatColor.GRAY + "  " + ChatColor.GOLD + "/" + label + " reload" + ChatColor.GRAY + " - Reload news.yml and testnews.yml");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Subcommands appended to /news
        if (args.length > 0) {
            // Lowercasing with Locale.ROOT lets "RESET" match whatever the server locale is.
            // "help" has no case of its own, so it reaches default and prints the usage.
            String sub = args[0].toLowerCase(Locale.ROOT);
            switch (sub) {
                case "test" -> {
                    // gate: OP or test perm
                    if (!isOpOrHas(sender, "zenbevan.servernews.test")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission.");
                        return true;
                    }

                    // This is the cached list from NewsManager, so edits to testnews.yml show only
                    // after reload or a restart.
                    List<String> test = plugin.getNewsManager().getTestNews();
                    if (test.isEmpty()) {
                        sender.sendMessage(ChatColor.YELLOW + "There is no test news to show.");
                        return true;
                    }

                    // Preview only — no reward or read tracking
                    sender.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "Test News" + ChatColor.DARK_GRAY + " -----");
                    for (String line : test) sender.sendMessage(line);
                    sender.sendMessage(ChatColor.DARK_GRAY + "-------------------------");
                    return true;
                }
                case "reset" -> {
                    if (!isOpOrHas(sender, "zenbevan.servernews.reset")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission.");
                        return true;
                    }
                    // After this, every player is prompted again on their next join, and their
                    // next /news counts as a first read, so the reward is given again.
                    plugin.getReadStore().reset();
                    sender.sendMessage(ChatColor.GREEN + "ServerNews: Read list has been reset.");
                    return true;
                }
                case "list" -> {
                    if (!isOpOrHas(sender, "zenbevan.servernews.list")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission.");
                        return true;
                    }
                    // all() is a read-only live view of a HashSet, so the names below come in no
                    // set order.
                    Set<UUID> all = plugin.getReadStore().all();
                    int count = all.size();

                    sender.sendMessage(ChatColor.GOLD + "Players who have read the news: " + ChatColor.WHITE + count);

                    if (count > 0) {
                        List<String> names = new ArrayList<>();
                        for (UUID id : all) {
                            // getName can be null for a UUID this server has never seen, and then
                            // the UUID string is shown instead.
                            OfflinePlayer op = Bukkit.getOfflinePlayer(id);
                            String name = (op != null) ? op.getName() : null;
                            names.add(name != null ? name : id.toString()); // fallback to UUID
                        }
                        // Names are joined with a white comma between gray names: for A and B the
                        // result is gray A, white ", ", gray B.
                        sender.sendMessage(ChatColor.GRAY + String.join(ChatColor.WHITE + ", " + ChatColor.GRAY, names));
                    }
                    return true;
                }
                case "reload" -> {
                    if (!isOpOrHas(sender, "zenbevan.servernews.reload")) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission.");
                        return true;
                    }
                    // The config is reloaded before the news, and reward settings are read from
                    // getConfig at every /news, so new reward values apply from the next read.
                    plugin.reloadConfig();
                    plugin.getNewsManager().reload();
                    sender.sendMessage(ChatColor.GREEN + "ServerNews: config + news files reloaded.");
                    return true;
                }
                default -> {
                    sendUsage(sender, label);
                    return true;
                }
            }
        }

        // No args: if console, print the public /news content and return
        if (!(sender instanceof Player p)) {
            List<String> news = plugin.getNewsManager().getNews();
            if (news.isEmpty()) {
                sender.sendMessage(ChatColor.YELLOW + "There is currently no news to share.");
                return true;
            }
            sender.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "Current News" + ChatColor.DARK_GRAY + " -----");
            for (String line : news) sender.sendMessage(line);
            sender.sendMessage(ChatColor.DARK_GRAY + "---------------------------");
            return true;
        }

        // Player with no news content
        List<String> news = plugin.getNewsManager().getNews();
        if (news.isEmpty()) {
            p.sendMessage(ChatColor.YELLOW + "There is currently no news to share.");
            return true;
        }

        // First pass vs re-read
        boolean hadAlreadyRead = plugin.getReadStore().hasRead(p.getUniqueId());

        // Mark as read and show news
        plugin.getReadStore().markRead(p.getUniqueId());
        p.sendMessage(ChatColor.DARK_GRAY + "----- " + ChatColor.GOLD + "Server News" + ChatColor.DARK_GRAY + " -----");
        for (String line : news) p.sendMessage(line);
        p.sendMessage(ChatColor.DARK_GRAY + "---------------------------");

        // Reward (delayed, only first pass): reward.command + optional sound
        if (!hadAlreadyRead) {
            FileConfiguration cfg = plugin.getConfig();
            int delaySeconds = cfg.getInt("reward.delay-seconds", 5);
            // Seconds become ticks at 20 per second: the default 5 gives 100 ticks, and a negative
            // value is clamped to 0.
            long delayTicks = Math.max(0, delaySeconds) * 20L;

            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // A player who is offline when this runs gets nothing, and the reward is not tried
                // again, since they are already marked read.
                if (!p.isOnline()) return;

                // reward command
                if (cfg.getBoolean("reward.enabled", true)) {
                    String cmdTemplate = cfg.getString("reward.command", "");
                    if (!cmdTemplate.isEmpty()) {
                        // %player% becomes the player's name, and the command runs as the console
                        // sender, not as the player; an empty template skips the command but the
                        // message is still sent.
                        String cmdToRun = cmdTemplate.replace("%player%", p.getName());
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmdToRun);
                    }

                    // thank-you message
                    String msg = cfg.getString("messages.rewarded", "&aPay-day for keeping informed. Good work!");
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));

                    // optional chime
                    if (cfg.getBoolean("sound.enabled", true)) {
                        String soundName = cfg.getString("sound.name", "ENTITY_PLAYER_LEVELUP");
                        float volume = (float) cfg.getDouble("sound.volume", 0.6);
                        float pitch = (float) cfg.getDouble("sound.pitch", 1.2);
                        try {
                            // valueOf needs the exact enum constant name, so a misspelt sound.name
                            // logs a warning on every reward and plays nothing.
                            Sound s = Sound.valueOf(soundName);
                            p.playSound(p.getLocation(), s, volume, pitch);
                        } catch (IllegalArgumentException ex) {
                            plugin.getLogger().warning("Invalid sound in config.yml: " + soundName);
                        }
                    }
                }
            }, delayTicks);
        }

        return true;
    }
}
