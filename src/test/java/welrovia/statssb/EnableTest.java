/*
 * Checks that starting the plugin writes its config.yml, stats.yml and bStats' config and answers
 * commands, and that a failed update check is logged while the plugin keeps working.
 */
package welrovia.statssb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTestBase {

	@Test
	void enableWritesItsFilesAndRegistersItsCommands() throws Exception {
		start();
		assertTrue(new File(folder, "plugins/StatsSB/config.yml").isFile());
		assertTrue(new File(folder, "plugins/StatsSB/stats.yml").isFile());
		assertTrue(new File(folder, "plugins/bStats/config.yml").isFile());
		Player alice = host.join("Alice", false);
		assertTrue(run(alice, "/stats").contains("User: Alice\n Placement: #1\n Kills: 0\n Deaths: 0"));
	}

	@Test
	void aFailedUpdateCheckIsReportedAndTheServerGoesOn() throws Exception {
		start();
		// Polls up to 100 times at 100 ms, about ten seconds, because the error reaches the
		// console some time after start returns.
		for (int i = 0; i < 100 && !host.console.contains("ERROR: Update Check Issue"); i++) {
			Thread.sleep(100);
		}
		assertTrue(host.console.contains("ERROR: Update Check Issue"));
		Player alice = host.join("Alice", true);
		assertTrue(run(alice, "/leaderboard").contains("1. Alice - 0 kills"));
	}
}
