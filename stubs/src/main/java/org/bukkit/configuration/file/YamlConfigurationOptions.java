// Stand-in for Bukkit's YamlConfigurationOptions: whether defaults are written on save, and a header.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

	boolean copyDefaults;
	String header;

	public YamlConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public YamlConfigurationOptions header(String value) {
		header = value;
		return this;
	}
}
