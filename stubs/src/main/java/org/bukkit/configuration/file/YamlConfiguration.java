// Stand-in for Bukkit's YamlConfiguration: a FileConfiguration loaded from a file, empty where it is missing or broken.
package org.bukkit.configuration.file;

import java.io.File;

public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				config.load(file);
			} catch (Exception e) {
				// Bukkit logs this at SEVERE; this stub prints it to stderr.
				System.err.println("Cannot load " + file + ": " + e);
			}
		}
		return config;
	}
}
