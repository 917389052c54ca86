/*
 * Only the first argument of /news gets suggestions: subcommands starting with the lowercased text
 * typed so far, and only those the sender may use. For any later argument it returns null, which
 * makes Bukkit fall back to its default suggestions of online player names.
 */
package com.ZenbeVan;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class NewsTab implements TabCompleter {

    private static final List<String> SUBS = Arrays.asList(
            "test", "reset", "list", "reload", "help"
    );

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            String prefix = args[0].toLowerCase(Locale.ROOT);
            return SUBS.stream()
                    .filter(s -> s.startsWith(prefix))
                    .filter(s -> canSee(sender, s))
                    .collect(Collectors.toList());
        }
        return null;
    }

    private boolean canSee(CommandSender s, String sub) {
        // These nodes are the same ones NewsCommand checks. "help" is always offered, and
        // NewsCommand handles it through its usage default.
        if (s.isOp()) return true; // OPs see all
        return switch (sub) {
            case "test"   -> s.hasPermission("zenbevan.servernews.test");
            case "reset"  -> s.hasPermission("zenbevan.servernews.reset");
            case "list"   -> s.hasPermission("zenbevan.servernews.list");
            case "reload" -> s.hasPermission("zenbevan.servernews.reload");
            case "help"   -> true;
            default       -> true;
        };
    }
}
