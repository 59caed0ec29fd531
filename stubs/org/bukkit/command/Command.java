// Stand-in for Bukkit's plug-in command: a command of plugin.yml and its executor.
package org.bukkit.command;

public class Command {

    public CommandExecutor executor;

    /**
     * Null stays null here; Bukkit falls back to the owning plug-in.
     */
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
