// Stand-in for Bukkit's static entry point: hands each call on to the one Server that the stand-in host runs.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

	private static Server server;

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Fixed here; Bukkit gives the server implementation's name.
	 */
	public static String getName() {
		return "StandIn";
	}

	public static String getVersion() {
		return "stand-in";
	}

	/**
	 * Always false here, unlike Bukkit, which reports the server's online-mode setting.
	 */
	public static boolean getOnlineMode() {
		return false;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.scoreboardManager;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOfflinePlayers();
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player online = server.players.get(name);
		return online != null ? online : new OfflinePlayer(name);
	}
}
