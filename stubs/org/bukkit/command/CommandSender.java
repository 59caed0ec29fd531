// Stand-in for Bukkit's CommandSender: the console or a player.
package org.bukkit.command;

public interface CommandSender {

    boolean hasPermission(String permission);

    void sendMessage(String message);
}
