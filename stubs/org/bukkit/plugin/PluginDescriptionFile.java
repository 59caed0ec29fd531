// Stand-in for Bukkit's PluginDescriptionFile: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    /**
     * A missing version gives "null" here; Bukkit refuses a plugin.yml without one.
     */
    public String getVersion() { return String.valueOf(yml.get("version")); }
}
