// Stand-in for Bukkit's Player: an online player; an operator holds every permission, others none.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final UUID uuid;
    private final boolean op;

    public Player(String name, UUID uuid, boolean op) {
        this.name = name;
        this.uuid = uuid;
        this.op = op;
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return uuid; }

    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
}
