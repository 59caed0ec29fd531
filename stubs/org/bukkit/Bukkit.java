// Stand-in for Bukkit's static entry point: it hands the plug-in's calls to the running stand-in server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;

public class Bukkit {

    static Server server;

    /**
     * Whole names only; Bukkit also matches a name prefix.
     */
    public static Player getPlayer(String name) { return server.players.get(name.toLowerCase()); }

    public static Logger getLogger() { return Logger.getLogger("Minecraft"); }

    // The stand-in server is its own scheduler
    public static Server getScheduler() { return server; }

    public static void broadcast(String message, String permission) {
        server.console.sendMessage(message);
        for (Player player : server.players.values()) {
            if (player.hasPermission(permission)) player.sendMessage(message);
        }
    }
}
