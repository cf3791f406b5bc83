package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for a Bukkit server, which no registry we reach serves. It loads the plug-in that the
 * plugin.yml on its classpath names, with its data under plugins/NAME in its folder, fires the
 * events, runs scheduled tasks by the tick, and takes console lines, one action a line:
 * join NAME [op], perm NAME PERMISSION, chat NAME TEXT, cmd NAME /COMMAND ARGS, a command that
 * plugin.yml declares (run as the console), and stop.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private static final Logger LOGGER = Logger.getLogger("StandInServer");

    private final File folder;
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };
    private long currentTick;
    private int lastTaskId;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Loads and enables the plug-in that the plugin.yml on the classpath names. */
    public JavaPlugin start() throws IOException, ReflectiveOperationException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            return load(new PluginDescriptionFile(in));
        }
    }

    public JavaPlugin load(PluginDescriptionFile description) throws ReflectiveOperationException {
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        out.println("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        return plugin;
    }

    /** Disables each plug-in and cancels its tasks. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
            tasks.removeIf(task -> task.plugin == plugin);
        }
        plugins.clear();
    }

    /** Handles one console line; false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" ", 3);
        switch (words[0]) {
            case "join" -> {
                StandInPlayer player = new StandInPlayer(words[1], words.length > 2 && words[2].equals("op"));
                players.put(player.name, player);
                out.println(player.name + " joined the game");
                callEvent(new PlayerJoinEvent(player));
            }
            case "perm" -> player(words[1]).permissions.add(words[2].toLowerCase());
            case "chat" -> {
                AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(words[1]), words[2]);
                callEvent(event);
                String shown = "<" + words[1] + "> " + event.getMessage();
                out.println(shown);
                players.values().forEach(player -> player.sendMessage(shown));
            }
            case "cmd" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]), words[2]);
                callEvent(event);
                out.println(words[1] + " issued server command: " + event.getMessage());
                dispatch(event.getPlayer(), event.getMessage().substring(1));
            }
            case "stop" -> {
                return false;
            }
            case "" -> {
            }
            default -> dispatch(console, line.trim());
        }
        return true;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " is online");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String name = words[0].toLowerCase();
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getCommands().containsKey(name)) {
                if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage("/" + words[0]); // Bukkit's usage text when plugin.yml gives none
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    /** Advances the server by that many ticks, running the tasks that fall due. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.cancelled) {
                    tasks.remove(task);
                } else if (task.due <= currentTick) {
                    if (task.async) {
                        new Thread(task.runnable).start();
                    } else {
                        task.runnable.run();
                    }
                    if (task.period > 0) {
                        task.due += task.period;
                    } else {
                        tasks.remove(task);
                    }
                }
            }
        }
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException ex) {
                    LOGGER.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.method, ex);
                }
            }
        }
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, false);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, true);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
        Task task = new Task(++lastTaskId, plugin, runnable, currentTick + delay, period, async);
        tasks.add(task);
        return task;
    }

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private final boolean async;
        private long due;
        private volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, long due, long period, boolean async) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }

        public int getTaskId() {
            return id;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private final class StandInPlayer implements Player {
        private final String name;
        private final boolean op;
        private final Set<String> permissions = new HashSet<>();

        StandInPlayer(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission.toLowerCase());
        }

        public boolean isOp() {
            return op;
        }
    }

    /**
     * Runs the server in the current folder: console lines from standard input, 20 ticks a second
     * on this same thread, until stop or the end of input.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("."), out);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ex) {
                LOGGER.severe("Console closed: " + ex.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += TimeUnit.MILLISECONDS.toNanos(50);
                continue;
            }
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (RuntimeException ex) {
                out.println("Error: " + ex);
            }
        }
        server.stop();
    }
}
