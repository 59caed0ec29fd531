/*
 * Runs two repeating async timers, kept in statics so onDisable can cancel them. The version timer
 * compares the remote version with plugin.yml and sets newVersion when they differ. The limit
 * timer reports, once a minute, any queries rejected with 429 and then resets the counter.
 */
package TorviRa.HqAntiLeaks.task;

import TorviRa.HqAntiLeaks.HqAntiLeaks;
import TorviRa.HqAntiLeaks.help.DataChecker;
import TorviRa.HqAntiLeaks.help.TextHelp;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class DataTask {

    public static BukkitTask versionTask = null;
    public static BukkitTask limitTask = null;

    public static void runVersionCheck(int time) {

        // A delay of 0 runs the first check at once; the period is seconds times 20 ticks, so
        // 21600 gives 432000 ticks, or six hours.
        versionTask = Bukkit.getScheduler().runTaskTimerAsynchronously(HqAntiLeaks.instance, new Runnable() {
            @Override
            public void run() {

                String version = DataChecker.getLastVersion();

                // A failed lookup leaves any earlier newVersion unchanged.
                if (version == null) return;

                // Any case-insensitive difference counts, even if the remote version is older.
                if (!HqAntiLeaks.instance.getDescription().getVersion().equalsIgnoreCase(version)) {
                    HqAntiLeaks.newVersion = "&cA new version of &4HqAntiLeaks &cis now available! &7(&cv" + version + "&7)";
                }
            }
        }, 0L, time*20L);
    }

    public static void runLimitCheck() {
        // Runs every 60*20 = 1200 ticks, which is one minute.
        limitTask = Bukkit.getScheduler().runTaskTimerAsynchronously(HqAntiLeaks.instance, new Runnable() {
            @Override
            public void run() {
                // It only reports when at least one 429 occurred; the reset to zero makes each
                // report cover the last minute.
                if (HqAntiLeaks.queries > 0) {

                    Bukkit.getLogger().warning("[HqAntiLeaks] You have reached the limit of queries!");
                    Bukkit.broadcast(TextHelp.color("&c[HqAntiLeaks] You have reached the limit of queries!"), "HqAntiLeaks.notify");
                    Bukkit.getLogger().warning("[HqAntiLeaks] " + HqAntiLeaks.queries + " connections HAVE NOT been verified!");
                    Bukkit.broadcast(TextHelp.color("&c[HqAntiLeaks] &4" + HqAntiLeaks.queries + " &cconnections &4HAVE NOT &cbeen verified!"), "HqAntiLeaks.notify");
                    Bukkit.getLogger().warning("[HqAntiLeaks] Bypass the limit and buy license at api.service.example/checker/");
                    Bukkit.broadcast(TextHelp.color("&c[HqAntiLeaks] &eBypass the limit and buy license at &6api.service.example/checker/"), "HqAntiLeaks.notify");

                    HqAntiLeaks.queries = 0;
                }
            }
        }, 0, 60*20);
    }
}
