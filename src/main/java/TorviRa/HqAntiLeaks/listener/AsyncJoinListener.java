/*
 * Checks each connecting player during async pre-login, skipping whitelisted UUIDs. It asks the
 * checker service for a verdict. On status 200 it can log to console, broadcast to holders of
 * HqAntiLeaks.notify, and deny the login with the ban reason, each controlled by its own setting.
 * The blocking HTTP call runs off the main server thread.
 */
package TorviRa.HqAntiLeaks.listener;

import TorviRa.HqAntiLeaks.HqAntiLeaks;
import TorviRa.HqAntiLeaks.help.DataChecker;
import TorviRa.HqAntiLeaks.help.TextHelp;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class AsyncJoinListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(AsyncPlayerPreLoginEvent event){

        UUID uuid = event.getUniqueId();

        // A whitelisted player triggers no network request at all.
        if (HqAntiLeaks.whiteList.contains(uuid)) return;

        Integer status = DataChecker.isLeak(uuid.toString());

        // A null result means the service was unreachable, and the player joins unchecked.
        if (status == null) return;
        // 429: query limit reached, the connection stays unverified
        if (status == 429) {
            // The count is reported later by DataTask's minute timer.
            HqAntiLeaks.queries++;
            return;
        }
        if (status != 200) return;

        // %playerName is replaced with the joining name; the in-game broadcast is not passed
        // through TextHelp.color.
        if (HqAntiLeaks.logConsole) Bukkit.getLogger().info(HqAntiLeaks.notifyReason.replaceAll("%playerName", event.getName()));
        if (HqAntiLeaks.logIngame) Bukkit.broadcast(HqAntiLeaks.notifyReason.replaceAll("%playerName", event.getName()), "HqAntiLeaks.notify");
        // The ban works independently of both log settings.
        if (HqAntiLeaks.ban) {
            event.setKickMessage(TextHelp.color("&c[HqAntiLeaks] &7" + HqAntiLeaks.banReason));
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_BANNED);
        }
    }
}
