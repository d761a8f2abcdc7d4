// Stand-in for Bukkit's PluginDescriptionFile: a plugin.yml's name, main class, version, commands and permission defaults.
package org.bukkit.plugin;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;

public class PluginDescriptionFile {

	public final Map<String, Command> commands = new LinkedHashMap<>();
	final Set<String> defaultPermissions = new HashSet<>();
	private final Map<?, ?> yaml;

	public PluginDescriptionFile(Map<?, ?> yaml) {
		this.yaml = yaml;
		if (yaml.get("commands") instanceof Map<?, ?> names) {
			names.keySet().forEach(name -> commands.put(name.toString(), new Command(name.toString())));
		}
		if (yaml.get("permissions") instanceof Map<?, ?> permissions) {
			permissions.forEach((name, permission) -> {
				if (permission instanceof Map<?, ?> p && Boolean.TRUE.equals(p.get("default"))) {
					defaultPermissions.add(name.toString());
				}
			});
		}
	}

	public String getName() {
		// A missing name gives the text "null" here; Bukkit rejects a plugin.yml that has no name.
		return String.valueOf(yaml.get("name"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}
}
