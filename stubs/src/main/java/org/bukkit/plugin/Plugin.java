// Stand-in for Bukkit's Plugin: what other code asks of a loaded plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	PluginDescriptionFile getDescription();

	FileConfiguration getConfig();

	Logger getLogger();
}
