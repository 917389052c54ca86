package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

/**
 * Stand-in for a Minecraft server, not a rebuild of one: it loads one plugin,
 * plays players from console lines, and ticks the scheduler. It serves as the Server, the
 * PluginManager and the BukkitScheduler; vanilla commands and worlds are not there.
 */
public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
    public final Console console = new Console();
    public final JavaPlugin plugin;
    private final File folder;
    private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
    private final Map<UUID, OnlinePlayer> known = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final TreeMap<Integer, Task> tasks = new TreeMap<>();
    private int nextTaskId = 1;
    private long tick;

    /** Enables the plugin whose plugin.yml the loader holds, with plugins/ in the folder. */
    public ConsoleServer(File folder, ClassLoader loader) throws ReflectiveOperationException {
        this.folder = folder;
        Bukkit.setServer(this);
        String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
        plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugin.setEnabled(true);
    }

    /** A player joins; "op" among the words makes an operator, the others are permissions. */
    public OnlinePlayer join(String name, String... words) {
        OnlinePlayer player = new OnlinePlayer(name, Set.copyOf(Arrays.asList(words)));
        online.put(name, player);
        known.put(player.getUniqueId(), player);
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        OnlinePlayer player = online.remove(name);
        if (player == null) return;
        player.online = false;
        callEvent(new PlayerQuitEvent(player));
    }

    /** What Tab offers for the last word of "/command args", or null where it offers nothing. */
    public List<String> tab(String name, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) return null;
        return command.tabComplete(online.get(name), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Runs one tick after another, each task on its due tick. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            List<Task> due;
            synchronized (this) {
                tick++;
                due = tasks.values().stream().filter(task -> task.due() <= tick).toList();
                tasks.values().removeAll(due);
            }
            due.forEach(task -> task.run().run());
        }
    }

    /** Handles one console line; false for "stop". */
    public boolean console(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "stop" -> { return false; }
            case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
            case "quit" -> quit(words[1]);
            case "tab" -> {
                List<String> offers = tab(words[1], line.substring(line.indexOf('/')));
                System.out.println("[" + words[1] + "] Tab: " + (offers == null ? "" : String.join(" ", offers)));
            }
            default -> {
                if (words.length > 1 && words[1].startsWith("/")) {
                    OnlinePlayer player = online.get(words[0]);
                    if (player == null) System.out.println(words[0] + " is not online.");
                    else dispatchCommand(player, line.substring(line.indexOf('/') + 1));
                } else {
                    dispatchCommand(console, line.trim());
                }
            }
        }
        return true;
    }

    private void callEvent(Object event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            // A handler's exception is thrown on here; Bukkit logs it and goes on.
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods count here; Bukkit also takes the listener's private handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
        }
    }

    // A plugin's command runs; any other line is only printed, as vanilla commands are not here.
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        console.sendMessage(sender.getName() + " issued server command: /" + commandLine);
        return false;
    }

    // Synchronized, as bStats asks for tasks from a thread of its own.
    @Override
    public synchronized BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        Task scheduled = new Task(nextTaskId++, tick + Math.max(1, delay), task);
        tasks.put(scheduled.getTaskId(), scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) { return runTaskLater(owner, task, 0); }

    @Override
    public synchronized void cancelTask(int taskId) { tasks.remove(taskId); }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer player = known.get(id);
        return player != null ? player : () -> null;
    }

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return online.values(); }
    @Override public boolean getOnlineMode() { return false; }
    @Override public String getVersion() { return "stand-in"; }
    @Override public String getName() { return "ConsoleServer"; }
    @Override public File getWorldContainer() { return folder; }

    record Task(int getTaskId, long due, Runnable run) implements BukkitTask {}

    /** Prints what it is sent, and keeps it in got. */
    public static class Sender implements CommandSender {
        public final List<String> got = new ArrayList<>();
        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public void sendMessage(String message) {
            got.add(message);
            System.out.println((this instanceof Player ? "[" + name + "] " : "") + message);
        }

        @Override public boolean isOp() { return permissions.contains("op"); }
        /**
         * An operator has every permission here; in Bukkit, only those defaulting to op.
         */
        @Override public boolean hasPermission(String permission) { return isOp() || permissions.contains(permission); }
        @Override public String getName() { return name; }
    }

    public static class Console extends Sender implements ConsoleCommandSender {
        Console() { super("CONSOLE", Set.of("op")); }
    }

    public static class OnlinePlayer extends Sender implements Player {
        private final UUID id;
        private boolean online = true;

        OnlinePlayer(String name, Set<String> words) {
            super(name, words);
            // As an offline-mode server makes it, so it is the same after a restart.
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        @Override public UUID getUniqueId() { return id; }
        @Override public boolean isOnline() { return online; }
        @Override public Location getLocation() { return new Location(); }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            sendMessage("sound " + sound + " " + volume + " " + pitch);
        }
    }

    /** Starts the server in this folder on the plugin jar, and reads console lines until "stop". */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                ConsoleServer.class.getClassLoader());
        ConsoleServer server = new ConsoleServer(new File("."), loader);
        // Lines are read on a thread of their own and handled on the main thread between ticks.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner in = new Scanner(System.in);
            while (in.hasNextLine()) lines.add(in.nextLine());
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += 50_000_000L;
            } else if (!line.isBlank() && !server.console(line)) {
                break;
            }
        }
        server.plugin.setEnabled(false);
        // bStats keeps a thread of its own.
        System.exit(0);
    }
}
