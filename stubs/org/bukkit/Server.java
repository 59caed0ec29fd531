// Stand-in for a Minecraft server running Bukkit, not the real one: it loads the plug-in that plugin.yml names,
// hands it events and commands, runs its timed tasks (a tick is 50 ms) and reads console lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<String, Player> players = new ConcurrentHashMap<>();
    final Map<String, Command> commands = new HashMap<>();
    final List<Listener> listeners = new ArrayList<>();
    final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2);
    final CommandSender console = new CommandSender() {
        public boolean hasPermission(String permission) { return true; }
        public void sendMessage(String message) { System.out.println(message); }
    };
    final JavaPlugin plugin;

    public Server(File folder) throws Exception {
        Bukkit.server = this;
        LogManager.getLogManager().reset();
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) { System.out.println(record.getLevel() + ": " + record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put(name.toString().toLowerCase(), new Command());
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, yml, new File(folder, "plugins/" + yml.get("name")));
        plugin.onEnable();
    }

    public Command getCommand(String name) { return commands.get(name.toLowerCase()); }

    // The stand-in server is its own plug-in manager
    public Server getPluginManager() { return this; }

    /**
     * The plugin argument is ignored, whereas Bukkit ties the listener to that plug-in so that
     * disabling it unregisters the handlers.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return new BukkitTask(pool.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
    }

    void call(Object event) throws Exception {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : listeners) {
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    // Exceptions from a handler propagate out of call here; Bukkit logs them and
                    // goes on to the next handler.
                    if (handler != null && handler.priority() == priority && method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
                }
            }
        }
    }

    // login <name> <uuid> [op], as <name> <command line>, or a console command
    public void line(String line) throws Exception {
        String[] words = line.trim().split(" +", 3);
        if (words[0].equals("login")) login(words[1], UUID.fromString(words[2].split(" ")[0]), words[2].endsWith(" op"));
        else if (words[0].equals("as")) command(players.get(words[1].toLowerCase()), words[2]);
        else command(console, line.trim());
    }

    void login(String name, UUID uuid, boolean op) throws Exception {
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(name, uuid);
        // Handlers run on the caller's thread here; Bukkit fires this event on an asynchronous
        // login thread.
        call(preLogin);
        if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            System.out.println(name + " was kicked: " + preLogin.getKickMessage());
            return;
        }
        Player player = new Player(name, uuid, op);
        players.put(name.toLowerCase(), player);
        System.out.println(name + " joined");
        call(new PlayerJoinEvent(player));
    }

    void command(CommandSender sender, String line) {
        String[] words = line.split(" +");
        // The executor's boolean result is ignored, whereas Bukkit sends the plugin.yml usage text
        // when it is false.
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command.");
        else command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        plugin.onDisable();
        pool.shutdown();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.line(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.stop();
    }
}
