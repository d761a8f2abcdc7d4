// Stand-in for Bukkit's Server: the state of the one server that the stand-in host runs, in a folder of its own.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

	public final File folder;
	public final CommandSender console;
	public final BukkitScheduler scheduler;
	public final Map<String, Player> players = new LinkedHashMap<>();
	final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();

	public Server(File folder, CommandSender console, BukkitScheduler scheduler) {
		this.folder = folder;
		this.console = console;
		this.scheduler = scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	// Everyone who ever joined in this server folder, as a server keeps its player data.
	public OfflinePlayer[] getOfflinePlayers() {
		// Bukkit reads the player data it keeps for its worlds; this stub builds the list from the
		// names in players.txt, in the order remember wrote them.
		return known().stream().map(Bukkit::getOfflinePlayer).toArray(OfflinePlayer[]::new);
	}

	public void remember(String name) throws IOException {
		if (!known().contains(name)) {
			Files.writeString(playerFile().toPath(), name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}

	private List<String> known() {
		try {
			return playerFile().exists() ? Files.readAllLines(playerFile().toPath()) : List.of();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private File playerFile() {
		return new File(folder, "players.txt");
	}
}
