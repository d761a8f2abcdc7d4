// Stand-in for Bukkit's CommandSender: whoever a message or a command comes from.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	default void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}
}
