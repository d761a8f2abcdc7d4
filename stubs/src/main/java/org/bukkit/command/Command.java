// Stand-in for Bukkit's Command and PluginCommand: a command that a plugin.yml names, and its executor.
package org.bukkit.command;

public class Command {

	private final String name;
	private CommandExecutor executor;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// Bukkit's PluginCommand also tests the permission first; this stub does not.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
