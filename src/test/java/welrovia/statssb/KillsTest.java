/*
 * Checks how deaths become kills, deaths and streaks in stats.yml. A hit marks the hitter, and a
 * later death with no killer credits that hitter. Per-world mode and WorldGuard's DisabledRegions
 * decide whether a hit or death counts. Each test's trace ends in exact totals read with stat().
 */
package welrovia.statssb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class KillsTest extends ServerTestBase {

	@Test
	void aKillByAPlayerCountsForBothAndOrdersTheLeaderboard() throws Exception {
		start();
		host.join("A", false);
		host.join("B", false);
		host.hit("B", "A");
		host.death("B", "A");
		// A fall after a kill by a player is a death only.
		host.death("B", null);
		host.death("B", "A");
		// Tally: A kills B twice and B kills A once, so A has 2 kills and 1 death with streak
		// reset to 0; B has 1 kill and 3 deaths.
		host.death("A", "B");
		assertEquals(2, stat("A", "kills"));
		assertEquals(1, stat("A", "deaths"));
		assertEquals(0, stat("A", "streak"));
		assertEquals(1, stat("B", "kills"));
		assertEquals(3, stat("B", "deaths"));
		assertEquals(1, stat("B", "streak"));
		// Ranked by kills, and 1 takes "kill".
		assertTrue(run(host.player("B"), "/leaderboard").contains("1. A - 2 kills\n2. B - 1 kill\n"));
	}

	@Test
	void theLastHitterGetsTheKillAndADeathWithNoHitterIsADeathOnly() throws Exception {
		start();
		joinAndKillByLastHit();
		assertEquals(1, stat("A", "kills"));
		assertEquals(1, stat("A", "streak"));
		assertEquals(1, stat("B", "deaths"));
		host.death("A", null);
		assertEquals(1, stat("A", "kills"));
		assertEquals(1, stat("A", "deaths"));
		assertEquals(0, stat("A", "streak"));
		// No one hit A, so A's fall gives B nothing and resets A's streak from 1 to 0.
		assertEquals(0, stat("B", "kills"));
	}

	@Test
	void perWorldStatsCountOnlyInEnabledWorlds() throws Exception {
		config("MainOptions:\n  PerWorldStats: true\n  EnabledWorlds: [world]\n");
		start();
		joinAndKillByLastHit();
		host.death("B", null);
		host.death("A", "B");
		host.world("A", "nether");
		host.world("B", "nether");
		host.hit("B", "A");
		host.death("B", null);
		host.death("A", "B");
		host.death("A", null);
		assertEquals(1, stat("A", "kills"));
		assertEquals(1, stat("A", "deaths"));
		assertEquals(1, stat("B", "kills"));
		// Only the kill, fall and kill in "world" count; the same three in the nether change
		// nothing.
		assertEquals(2, stat("B", "deaths"));
	}

	@Test
	void withWorldGuardTheDisabledRegionsDecideWhetherAHitIsRecorded() throws Exception {
		start("WorldGuard");
		joinAndKillByLastHit();
		assertEquals(1, stat("A", "kills"));
		// The second start uses the same folder, so stats.yml keeps the first run's kill.
		host.stop();
		config("DisabledRegions: []\n");
		start("WorldGuard");
		joinAndKillByLastHit();
		// The count went from 1 to 2, so the hit counted under the default config and under an
		// empty DisabledRegions list.
		assertEquals(2, stat("A", "kills"));
		assertEquals(2, stat("B", "deaths"));
	}

	// A and B join; A hits B, who then dies with no killing player.
	private void joinAndKillByLastHit() throws Exception {
		host.join("A", false);
		host.join("B", false);
		host.hit("B", "A");
		host.death("B", null);
	}
}
