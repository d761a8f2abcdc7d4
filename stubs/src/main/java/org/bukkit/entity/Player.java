// Stand-in for Bukkit's Player: an online player, who prints and keeps what he is sent; the host sets his state.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends OfflinePlayer implements CommandSender {

	public final boolean op;
	public final List<String> messages = new ArrayList<>();
	public World world = new World("world");
	public Player killer;
	private final Location location = new Location(0, 64, 0);
	private Scoreboard scoreboard;

	public Player(String name, boolean op) {
		super(name);
		this.op = op;
	}

	@Override
	public void sendMessage(String message) {
		String plain = ChatColor.stripColor(message);
		messages.add(plain);
		System.out.println("[to " + getName() + "] " + plain);
	}

	public boolean hasPermission(String permission) {
		// Only ops and permissions that a plugin.yml defaults to true pass here; Bukkit also
		// weighs attachments, child permissions and op defaults.
		return op || Bukkit.getPluginManager().grantsByDefault(permission);
	}

	public Player getPlayer() {
		return this;
	}

	public Player getKiller() {
		return killer;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}
}
