package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read from a YAML file with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    /** A missing file gives an empty configuration; an unreadable one is logged and gives one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (new Yaml().load(reader) instanceof Map<?, ?> values) {
                    values.forEach((key, value) -> config.set(String.valueOf(key), value));
                }
            } catch (IOException | YAMLException ex) {
                Logger.getLogger("StandInServer").severe("Cannot load " + file + ": " + ex.getMessage());
            }
        }
        return config;
    }
}
