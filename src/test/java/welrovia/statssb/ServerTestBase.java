package welrovia.statssb;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

// Runs StatsSB from target/classes in the stand-in server, in a server folder of its own.
abstract class ServerTestBase {

	@TempDir
	File folder;
	Host host;

	// Writes plugins/StatsSB/config.yml as a user would, before the plugin enables.
	void config(String yaml) throws Exception {
		File config = new File(folder, "plugins/StatsSB/config.yml");
		// The plugin folder does not exist before the first start.
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), yaml);
	}

	void start(String... standIns) throws Exception {
		host = new Host(folder);
		// Extra plugins are added before load, so they are present when StatsSB enables.
		for (String standIn : standIns) {
			host.addStandIn(standIn);
		}
		host.load(new File("target/classes"));
	}

	@AfterEach
	void stop() {
		// host is null when a test fails before start.
		if (host != null) {
			host.stop();
		}
	}

	int stat(String player, String type) {
		// Reads stats.yml afresh on each call, so only saved values are seen.
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/StatsSB/stats.yml")).getInt("stats." + player + "." + type);
	}

	// What the player is told by the command.
	String run(Player player, String command) {
		// Cleared first, so only this command's replies are returned.
		player.messages.clear();
		host.command(player.getName(), command);
		return String.join("\n", player.messages);
	}
}
