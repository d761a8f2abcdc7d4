// Stand-in for Bukkit's CommandSender: whoever a message or a command comes from.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	// The console holds every permission; a player answers for himself.
	default boolean hasPermission(String permission) {
		return true;
	}

	default void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}
}
