// Stand-in host for a Bukkit server: loads a plugin jar, with Vault and WorldGuard stand-ins, fires its events, runs its
// scheduler and reads console lines. Not a Minecraft server: no world, no network, no game.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.yaml.snakeyaml.Yaml;

public class Host {

	public final List<String> console = Collections.synchronizedList(new ArrayList<>());
	private final Scheduler scheduler = new Scheduler();
	private final Server server;
	private final Map<String, Double> balances = new HashMap<>();

	public Host(File folder) {
		server = new Server(folder, message -> {
			String plain = ChatColor.stripColor(message);
			console.add(plain);
			System.out.println(plain);
		}, scheduler);
		Bukkit.setServer(server);
	}

	// Puts a stand-in plugin named Vault or WorldGuard in the plugin manager; Vault's economy keeps balances in memory.
	public void addStandIn(String name) {
		JavaPlugin.loading = new PluginDescriptionFile(Map.of("name", name, "version", "stand-in"));
		server.getPluginManager().enablePlugin(new JavaPlugin());
		if (name.equals("Vault")) {
			// Vault's Economy also deposits and withdraws; this one only answers a player's amount
			// from balances, giving 0.0 for anyone whose amount money never set.
			Economy economy = player -> balances.getOrDefault(player.getName(), 0.0);
			server.getServicesManager().register(Economy.class, economy);
		}
	}

	// Loads a plugin from a jar or a classes folder in a class loader of its own, that looks in it before its parent.
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Host.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}

			@Override
			public URL getResource(String name) {
				URL own = findResource(name);
				return own != null ? own : super.getResource(name);
			}
		};
		try (InputStream yaml = loader.getResourceAsStream("plugin.yml")) {
			JavaPlugin.loading = new PluginDescriptionFile(new Yaml().load(yaml));
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(JavaPlugin.loading.getMain()).getDeclaredConstructor().newInstance();
		server.getPluginManager().enablePlugin(plugin);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	public Player player(String name) {
		return server.players.get(name);
	}

	public Player join(String name, boolean op) throws Exception {
		Player player = new Player(name, op);
		server.players.put(name, player);
		server.remember(name);
		server.getPluginManager().callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		server.getPluginManager().callEvent(new PlayerQuitEvent(player(name)));
		server.players.remove(name);
	}

	public void world(String name, String world) {
		player(name).world = new World(world);
		server.getPluginManager().callEvent(new PlayerChangedWorldEvent(player(name)));
	}

	public void hit(String victim, String attacker) {
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(player(attacker), player(victim)));
	}

	public void death(String victim, String killer) {
		player(victim).killer = killer == null ? null : player(killer);
		server.getPluginManager().callEvent(new PlayerDeathEvent(player(victim)));
	}

	// A player respawns at the main world's spawn.
	public void respawn(String name) {
		player(name).world = new World("world");
		server.getPluginManager().callEvent(new PlayerRespawnEvent(player(name)));
	}

	public String chat(String name, String message) {
		// Here the event runs on the calling thread, and the line is printed with no cancelled
		// check; Bukkit fires player chat off the main thread and drops a cancelled message.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(name));
		server.getPluginManager().callEvent(event);
		String line = ChatColor.stripColor(String.format(event.getFormat(), name, message));
		System.out.println(line);
		return line;
	}

	// Runs "/command args" for a player, or for the console when name is null.
	public void command(String name, String line) {
		String[] words = line.substring(1).split(" ");
		CommandSender sender = name == null ? server.console : player(name);
		for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
			// Only the command names in plugin.yml match here, through the lowercased first word;
			// Bukkit also accepts aliases and plugin:command labels.
			Command command = plugin.getCommand(words[0].toLowerCase());
			if (command != null && plugin.isEnabled()) {
				try {
					command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				} catch (Throwable e) {
					sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
					e.printStackTrace();
				}
				return;
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	// A player's sidebar: its title, then its entries by score, highest first.
	public List<String> board(String name) {
		List<String> lines = new ArrayList<>();
		Objective sidebar = player(name).getScoreboard() == null ? null : player(name).getScoreboard().getObjective(DisplaySlot.SIDEBAR);
		if (sidebar != null) {
			lines.add(ChatColor.stripColor(sidebar.getDisplayName()));
			sidebar.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
					.forEach(entry -> lines.add(ChatColor.stripColor(entry.getKey())));
		}
		return lines;
	}

	public void money(String name, double amount) {
		balances.put(name, amount);
	}

	public void stop() {
		server.getPluginManager().getPlugins().forEach(server.getPluginManager()::disablePlugin);
	}

	// Runs one console line.
	public boolean run(String line) throws Exception {
		String[] w = line.trim().split(" ", 3);
		String arg = w.length > 1 ? w[1] : null;
		switch (w[0]) {
			case "join" -> join(arg, w.length > 2 && w[2].equals("op"));
			case "quit" -> quit(arg);
			case "world" -> world(arg, w[2]);
			case "hit" -> hit(arg, w[2]);
			case "death" -> death(arg, w.length > 2 ? w[2] : null);
			case "respawn" -> respawn(arg);
			case "chat" -> chat(arg, w[2]);
			case "board" -> System.out.println("[board " + arg + "]\n  " + String.join("\n  ", board(arg)));
			case "money" -> money(arg, Double.parseDouble(w[2]));
			case "stop" -> {
				stop();
				return false;
			}
			case "" -> {
			}
			default -> {
				if (w[0].startsWith("/")) {
					command(null, line.trim());
				} else if (arg != null && arg.startsWith("/")) {
					command(w[0], line.trim().substring(w[0].length() + 1));
				} else {
					System.out.println("Unknown console line: " + line);
				}
			}
		}
		return true;
	}

	// java -jar <this jar> <plugin jar> [Vault] [WorldGuard], in the server folder.
	public static void main(String[] args) throws Exception {
		Host host = new Host(new File("."));
		for (String standIn : Arrays.copyOfRange(args, 1, args.length)) {
			host.addStandIn(standIn);
		}
		host.load(new File(args[0]));
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.put(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		boolean running = true;
		for (long next = System.currentTimeMillis(); running; next += 50) {
			for (String line; running && (line = lines.poll()) != null;) {
				try {
					running = host.run(line);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			host.tick(1);
			Thread.sleep(Math.max(0, next + 50 - System.currentTimeMillis()));
		}
		System.exit(0);
	}
}
