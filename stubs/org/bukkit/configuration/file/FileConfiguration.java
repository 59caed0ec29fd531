// Stand-in for Bukkit's YAML configuration: config.yml as nested sections, reached by dotted paths.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;

import org.yaml.snakeyaml.*;

public class FileConfiguration {

    private final Path file;
    private Map<String, Object> root = new LinkedHashMap<>();

    public FileConfiguration(Path file) throws IOException {
        this.file = file;
        if (Files.exists(file)) root = Objects.requireNonNullElse(new Yaml().load(Files.readString(file)), root);
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        // A null value is stored and saved as null here, whereas Bukkit's set removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) { return get(path) != null; }

    public String getString(String path) { return Objects.toString(get(path), null); }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }

    public List<String> getStringList(String path) {
        // Every element, including maps and nulls, becomes a string; Bukkit keeps only strings and
        // primitive wrappers.
        return get(path) instanceof List<?> values ? values.stream().map(String::valueOf).toList() : List.of();
    }

    // The plug-in ships no default config.yml, so there are no defaults to copy
    public FileConfiguration options() { return this; }

    public FileConfiguration copyDefaults(boolean value) { return this; }

    public void save() throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Yaml(options).dump(root));
    }
}
