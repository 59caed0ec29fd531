// Stand-in for Bukkit's JavaPlugin: the plug-in's base class, handed its server, plugin.yml and data folder.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private FileConfiguration config;

    public void init(Server server, Map<String, Object> yml, File dataFolder) throws IOException {
        this.server = server;
        description = new PluginDescriptionFile(yml);
        config = new FileConfiguration(new File(dataFolder, "config.yml").toPath());
    }

    public void onEnable() {}

    public void onDisable() {}

    public FileConfiguration getConfig() { return config; }

    public void saveConfig() {
        try {
            config.save();
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }

    public Command getCommand(String name) { return server.getCommand(name); }

    public Server getServer() { return server; }

    /**
     * Returns the shared Minecraft logger, whereas Bukkit gives each plug-in its own logger that
     * prefixes messages with the plug-in name.
     */
    public Logger getLogger() { return Bukkit.getLogger(); }

    public PluginDescriptionFile getDescription() { return description; }
}
