/** Stand-in for the Bukkit API, written for this project: reads a configuration from a YAML file. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** Empty when the file is missing; a file that cannot be read is told on the console. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				// Bad YAML throws here; Bukkit logs it and returns an empty configuration.
				Map<?, ?> values = new Yaml().load(in);
				if (values != null) {
					config.load(values);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

}
