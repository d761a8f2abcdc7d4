/*
 * Checks what joining, quitting, world changes and respawns do to the saved stats, the per-player
 * sidebar and chat lines. The tests wait with host.tick before reading host.board, since the
 * sidebar is drawn over later ticks.
 */
package welrovia.statssb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class JoinSidebarChatTest extends ServerTestBase {

	@Test
	void joinLogsANewPlayerKeepsAKnownOneAndQuitStopsTheSidebarAndForgetsTheToggle() throws Exception {
		start();
		Player a = host.join("A", true);
		// A new player is logged with 0 kills and 0 deaths and is ranked #1 as the only one.
		assertTrue(stat("A", "kills") == 0 && stat("A", "deaths") == 0 && run(a, "/stats").contains("Placement: #1"));
		run(a, "/statssb set A kills 4");
		run(a, "/togglescoreboard");
		host.quit("A");
		a = host.join("A", true);
		assertTrue(run(a, "/leaderboard").contains("1. A - 4 kills"));
		// The toggle was forgotten at quit, so the first toggle after rejoining turns the sidebar
		// off again.
		assertEquals("Scoreboard has been Toggled: Off", run(a, "/togglescoreboard"));
		Player b = host.join("B", false);
		host.tick(20);
		host.quit("B");
		host.tick(40);
		// After B quits and the ticks pass, B's scoreboard keeps no sidebar objective.
		assertNull(b.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	@Test
	void theSidebarShowsTheStatsRoundedAndTheBalance() throws Exception {
		config("Scoreboard:\n  Economy:\n    Enabled: true\n");
		start("Vault");
		Player a = host.join("A", true);
		run(a, "/statssb set A kills 2");
		run(a, "/statssb set A deaths 3");
		host.money("A", 12.5);
		host.tick(20);
		List<String> board = host.board("A");
		assertEquals("Stats", board.get(0));
		// 2 kills over 3 deaths is 0.666…, shown as 0.67.
		assertTrue(board.containsAll(List.of("Kills: 2", "Deaths: 3", "K/D: 0.67", "Streak: 0", "Balance: 12.5")));
	}

	@Test
	void theSidebarLeavesOutTheStreakWhenKillStreaksAreOff() throws Exception {
		config("MainOptions:\n  KillStreaks:\n    enabled: false\n");
		start();
		host.join("A", false);
		host.tick(20);
		// With no kills and no deaths the K/D shows 0.0.
		assertTrue(host.board("A").contains("K/D: 0.0"));
		assertFalse(String.join("\n", host.board("A")).contains("Streak"));
	}

	@Test
	void chatLinesStartWithTheKillsOnlyWhenKillPrefixIsOn() throws Exception {
		start();
		Player a = host.join("A", true);
		run(a, "/statssb set A kills 3");
		assertEquals("<A> hi", host.chat("A", "hi"));
		config("MainOptions:\n  KillPrefix: true\n");
		run(a, "/sbreload");
		// The reload turns KillPrefix on, and the chat line then starts with A's 3 kills.
		assertEquals("[3] <A> hi", host.chat("A", "hi"));
	}

	@Test
	void inPerWorldModeTheSidebarFollowsWorldChangesAndRespawns() throws Exception {
		config("MainOptions:\n  PerWorldStats: true\n  EnabledWorlds: [world]\n");
		start();
		host.join("A", false);
		host.tick(20);
		assertFalse(host.board("A").isEmpty());
		host.world("A", "nether");
		host.tick(40);
		assertTrue(host.board("A").isEmpty());
		host.world("A", "world");
		host.tick(20);
		assertFalse(host.board("A").isEmpty());
		host.world("A", "nether");
		host.tick(40);
		// The nether had cleared the sidebar; a respawn alone brings it back.
		host.respawn("A");
		host.tick(20);
		assertFalse(host.board("A").isEmpty());
	}

	@Test
	void inPerWorldModeARespawnStartsNoSidebarWhenTheScoreboardIsOff() throws Exception {
		config("MainOptions:\n  PerWorldStats: true\n  EnabledWorlds: [world]\nScoreboard:\n  enabled: false\n");
		start();
		host.join("A", false);
		host.respawn("A");
		host.tick(20);
		assertTrue(host.board("A").isEmpty());
	}
}
