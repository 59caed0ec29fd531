/*
 * Keeps the plugin's settings in public static fields that the listeners, the command and the
 * timer tasks read directly. On enable it writes any missing config keys with defaults, saves the
 * file, and copies the values into the statics. It then parses the whitelist, starts the timers,
 * and registers the command and both listeners. On disable it cancels both timers and empties the
 * whitelist.
 */
package TorviRa.HqAntiLeaks;

import TorviRa.HqAntiLeaks.command.CommandAntiLeaks;
import TorviRa.HqAntiLeaks.listener.AsyncJoinListener;
import TorviRa.HqAntiLeaks.listener.JoinListener;
import TorviRa.HqAntiLeaks.task.DataTask;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class HqAntiLeaks extends JavaPlugin {

    /**
     * Set first in onEnable because DataTask schedules against it and the command saves config
     * through it; it is null again after onDisable.
     */
    public static HqAntiLeaks instance = null;
    /**
     * Appended to every request DataChecker sends.
     */
    public static String licenseKey = null;

    /**
     * Filled by the version timer when the remote version differs from the one in plugin.yml; it
     * stays null until then.
     */
    public static String newVersion = null;

    /**
     * Counts checker replies with status 429; the join listener raises it, and the limit timer
     * reports it and resets it to zero each minute.
     */
    public static int queries = 0;

    public static boolean logConsole = false;
    public static boolean logIngame = false;
    public static String notifyReason = "%playerName may be public account!";
    public static boolean ban = true;
    public static String banReason = "Your account has been banned, detected public account!";

    /**
     * A copy-on-write list because it is read from async pre-login threads and written by the
     * whitelist command.
     */
    public static CopyOnWriteArrayList<UUID> whiteList = new CopyOnWriteArrayList<>();


    public void onDisable() {

        instance = null;

        // Both timers are cancelled and their fields nulled, because the static fields outlive
        // this plugin instance.
        if (DataTask.versionTask != null) {
            DataTask.versionTask.cancel();
            DataTask.versionTask = null;
        }

        if (DataTask.limitTask != null) {
            DataTask.limitTask.cancel();
            DataTask.limitTask = null;
        }

        // onEnable only appends to the list, so it is emptied here to stop entries from doubling
        // on the next enable.
        whiteList.clear();

        this.getLogger().info("has been disabled.");
    }

    public void onEnable() {

        // This must come before DataTask.runVersionCheck and runLimitCheck, which pass the
        // instance to the scheduler.
        instance = this;

        // Each key is written only when absent, so values an admin has edited survive; the
        // #licenseKey entry is stored as an ordinary key.
        if (!getConfig().contains("licenseKey")) {
            getConfig().set("#licenseKey", "Bypass the limit and buy license at &6api.service.example/checker/");
            getConfig().set("licenseKey", "NaN");
        }

        if (!getConfig().contains("Update.check.enabled")) {
            getConfig().set("Update.check.enabled", true);
        }

        if (!getConfig().contains("Update.check.time")) {
            // 21600 seconds is six hours; DataTask converts this value to ticks.
            getConfig().set("Update.check.time", 21600);
        }

        if (!getConfig().contains("Notify.log.console")) {
            getConfig().set("Notify.log.console", false);
        }

        if (!getConfig().contains("Notify.log.ingame")) {
            getConfig().set("Notify.log.ingame", false);
        }

        if (!getConfig().contains("Notify.reason")) {
            getConfig().set("Notify.reason", "%playerName may be public account!");
        }

        if (!getConfig().contains("Ban.enabled")) {
            getConfig().set("Ban.enabled", true);
        }

        if (!getConfig().contains("Ban.reason")) {
            getConfig().set("Ban.reason", "Your account has been banned, detected public account!");
        }

        if (!getConfig().contains("whiteList")) {
            getConfig().set("whiteList", Arrays.asList("00000000-0000-4000-8000-000000000000"));
        }

        // Saving here writes every default to disk, so the file on disk lists all keys after the
        // first run.
        getConfig().options().copyDefaults(true);
        saveConfig();

        licenseKey = getConfig().getString("licenseKey");

        logConsole = getConfig().getBoolean("Notify.log.console");
        logIngame = getConfig().getBoolean("Notify.log.ingame");
        notifyReason = getConfig().getString("Notify.reason");
        ban = getConfig().getBoolean("Ban.enabled");
        banReason = getConfig().getString("Ban.reason");

        // UUID.fromString throws on a malformed entry, which ends onEnable early, before the
        // timers, command and listeners are set up.
        for (String s : getConfig().getStringList("whiteList")) {
            whiteList.add(UUID.fromString(s));
        }

        if (getConfig().getBoolean("Update.check.enabled")) {
            // The 21600 fallback applies when the key is not an integer.
            DataTask.runVersionCheck(getConfig().getInt("Update.check.time", 21600));
        }

        getCommand("antiLeaks").setExecutor(new CommandAntiLeaks());

        getServer().getPluginManager().registerEvents(new AsyncJoinListener(), this);
        getServer().getPluginManager().registerEvents(new JoinListener(), this);

        // The limit timer runs whatever the update setting is.
        DataTask.runLimitCheck();

        this.getLogger().info("has been enabled.");
    }

    public static HqAntiLeaks getInstance() {
        return instance;
    }

    public static void setInstance(HqAntiLeaks instance) {
        HqAntiLeaks.instance = instance;
    }
}
