/*
 * Sends players who join a newer-version notice, but only when HqAntiLeaks.newVersion has been set
 * elsewhere and the player holds HqAntiLeaks.notify; otherwise the join passes silently.
 */
package TorviRa.HqAntiLeaks.listener;

import TorviRa.HqAntiLeaks.HqAntiLeaks;
import TorviRa.HqAntiLeaks.help.TextHelp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();

        if (HqAntiLeaks.newVersion != null && player.hasPermission("HqAntiLeaks.notify")) {
            player.sendMessage(TextHelp.color(HqAntiLeaks.newVersion));
        }
    }
}
