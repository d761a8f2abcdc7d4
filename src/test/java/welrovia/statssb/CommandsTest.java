/*
 * Drives StatsSB's commands as players would and checks the exact text each one sends back. A test
 * may write config.yml with config() before start(), which loads the plugin from target/classes
 * into a fresh host over a temporary folder. A player joined with true as the second argument gets
 * the admin commands, as the help test shows. run() clears that player's messages, sends the
 * command and joins the replies with newlines. stat() reads the saved stats.yml, so a check
 * through it also proves the change was written.
 */
package welrovia.statssb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTestBase {

	/**
	 * Compared with startsWith, so any further lines after the refusal do not fail the check.
	 */
	static final String NO_PERMISSION = "I'm sorry, but you do not have permission to preform this command.";

	@Test
	void statsShowsOwnAndAnotherPlayersStatsAndNamesAnUnknownPlayer() throws Exception {
		start();
		Player a = host.join("A", false);
		host.join("B", false);
		host.death("B", "A");
		// One kill and no deaths gives KD 1.0 and streak 1; contains is used because the reply has
		// lines around these.
		assertTrue(run(a, "/stats").contains("User: A\n Placement: #1\n Kills: 1\n Deaths: 0\n KD: 1.0\n Current Streak: 1"));
		// Another player's stats list Kills before Placement, unlike one's own, and the assertion
		// pins that order.
		assertTrue(run(a, "/stats B").contains("User: B\n Kills: 0\n Placement: #2\n Deaths: 1\n KD: 0.0\n Current Streak: 0"));
		assertEquals("[StatsSB] Nobody does not have stats logged.", run(a, "/stats Nobody"));
	}

	@Test
	void statsUsesTheCustomMessage() throws Exception {
		config("StatsCommand:\n  enabled: true\n  CustomMessage: true\n  Message: ['%user% #%rank%: %kills%/%deaths% %kd% %streak%']\n");
		start();
		Player a = host.join("A", false);
		// The format has its own '#' before %rank%, so rank 1 prints as "##1"; with 0 kills and 0
		// deaths the KD is 0.0.
		assertEquals("A ##1: 0/0 0.0 0", run(a, "/stats"));
	}

	@Test
	void leaderboardListsTheTopPlayersByKills() throws Exception {
		config("Leaderboard:\n  number-of-players-to-show: 2\n  Message: [Top, '%players%', End]\n  playerFormat: '%rank% %player% %kills%'\n");
		start();
		Player a = host.join("A", true);
		host.join("B", false);
		host.join("C", false);
		run(a, "/statssb set C kills 5");
		run(a, "/statssb set B kills 1");
		// Sorted by kills, not by the order they were set; A with 0 kills falls past the limit of
		// 2, and 1 takes "kill", not "kills".
		assertEquals("Top\n1 C 5 kills\n2 B 1 kill\nEnd", run(a, "/leaderboard"));
	}

	@Test
	void helpShowsTheAdminCommandsOnlyToAnAdmin() throws Exception {
		start();
		assertTrue(run(host.join("A", true), "/statssb").contains("/statssb set <player> <kills/deaths> <amount>"));
		String help = run(host.join("B", false), "/statssb");
		assertTrue(help.contains("/stats (player)"));
		assertFalse(help.contains("/statssb"));
	}

	@Test
	void setAddAndRemoveChangeTheStatsOfOnlineAndOfflinePlayers() throws Exception {
		start();
		Player a = host.join("A", true);
		host.join("B", false);
		// B is offline, so set, add and remove must work on stored stats alone.
		host.quit("B");
		assertEquals("[StatsSB] You set B's kills to 5", run(a, "/statssb set B kills 5"));
		assertEquals("[StatsSB] You added 3 deaths to B, new amount: 3", run(a, "/statssb add B deaths 3"));
		assertEquals("[StatsSB] You removed 2 kills from B, new amount: 3", run(a, "/statssb remove B kills 2"));
		// Removing 10 from 3 deaths stops at 0 instead of going below it.
		assertEquals("[StatsSB] You removed 10 deaths from B, new amount: 0", run(a, "/statssb remove B deaths 10"));
		assertTrue(run(a, "/stats B").contains("Kills: 3\n Placement: #1\n Deaths: 0"));
		run(a, "/statssb add A kills 2");
		// Read from stats.yml, so the change for an online player is already saved.
		assertEquals(2, stat("A", "kills"));
	}

	@Test
	void setAddAndRemoveRefuseMistakes() throws Exception {
		start();
		Player a = host.join("A", true);
		for (String change : new String[] { "set", "add", "remove" }) {
			assertEquals("[StatsSB] Correct Usage: /statssb " + change + " <playername> <kills/deaths> <amount>", run(a, "/statssb " + change + " A kills"));
			assertEquals("[StatsSB] Nobody does not have stats logged, or is incorrect CaSiNg.", run(a, "/statssb " + change + " Nobody kills 1"));
			assertEquals("[StatsSB] Amount must be a number.", run(a, "/statssb " + change + " A kills x"));
			assertTrue(run(a, "/statssb " + change + " A streak 1").endsWith("Must be kills/deaths."));
		}
		assertTrue(run(host.join("B", false), "/statssb set A kills 1").startsWith(NO_PERMISSION));
		// The refused set and all the failed forms above left A's kills at 0.
		assertEquals(0, stat("A", "kills"));
	}

	@Test
	void reloadReadsAChangedConfigAndOnlyForThoseAllowed() throws Exception {
		start();
		Player a = host.join("A", true);
		host.join("B", false);
		assertTrue(run(host.player("B"), "/sbreload").startsWith(NO_PERMISSION));
		config("StatsCommand:\n  enabled: false\n");
		assertEquals("[StatsSB] Files successfully reloaded!", run(a, "/sbreload"));
		assertEquals("This Command is not Enabled!", run(a, "/stats"));
		// This config has no StatsCommand section, so after the reload /stats answers again.
		config("Leaderboard:\n  number-of-players-to-show: 1\n");
		assertEquals("[StatsSB] Files successfully reloaded!", run(a, "/statssb reload"));
		assertTrue(run(a, "/stats").contains("User: A"));
		// With one player shown the leaderboard comes to three lines.
		assertEquals(3, run(a, "/leaderboard").split("\n").length);
		config("StatsCommand:\n  enabled: false\n");
		// A null sender is the console, which may reload.
		host.command(null, "/sbreload");
		assertEquals("This Command is not Enabled!", run(a, "/stats"));
	}

	@Test
	void reloadInPerWorldModeRestartsTheSidebarsInEnabledWorldsOnly() throws Exception {
		config("MainOptions:\n  PerWorldStats: true\n  EnabledWorlds: [world]\n");
		start();
		Player a = host.join("A", true);
		host.join("B", false);
		Player c = host.join("C", false);
		host.world("C", "nether");
		host.tick(40);
		run(a, "/sbreload");
		run(a, "/statssb set B kills 3");
		host.tick(40);
		assertTrue(host.board("B").contains("Kills: 3"));
		// C is in the nether, outside EnabledWorlds, so the reload gives C no sidebar.
		assertNull(c.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	@Test
	void toggleScoreboardTurnsTheSidebarOffAndOn() throws Exception {
		start();
		Player a = host.join("A", false);
		host.tick(20);
		assertFalse(host.board("A").isEmpty());
		assertEquals("Scoreboard has been Toggled: Off", run(a, "/togglescoreboard"));
		host.tick(40);
		assertTrue(host.board("A").isEmpty());
		assertEquals("Scoreboard has been Toggled: On", run(a, "/togglescoreboard"));
		host.tick(20);
		assertFalse(host.board("A").isEmpty());
	}

	@Test
	void toggleScoreboardInPerWorldModeWorksOnlyInAnEnabledWorld() throws Exception {
		config("MainOptions:\n  PerWorldStats: true\n  EnabledWorlds: [world]\n");
		start();
		Player a = host.join("A", false);
		assertEquals("Scoreboard has been Toggled: Off", run(a, "/togglescoreboard"));
		host.world("A", "nether");
		// Outside the enabled worlds the toggle is refused instead of flipped.
		assertEquals("Scoreboards have been disabled in this world.", run(a, "/togglescoreboard"));
	}
}
