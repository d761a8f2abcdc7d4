/*
 * Runs the plugin against a live MySQL database and reads the stats table directly with row() to
 * see what the plugin wrote. It checks that joins and kills write rows, that a rejoin keeps them,
 * and that values changed behind the plugin show up in commands and the sidebar.
 */
package welrovia.statssb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

// Needs the MySQL or MariaDB server that the README names: database statssb_test, user statssb, password statssb.
class MySQLTest extends ServerTestBase {

	@Test
	void theStatsTableFollowsJoinsKillsRejoinsAndCommands() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/statssb_test", "statssb", "statssb")) {
			// Dropping the table makes the plugin create it again, so no rows are left from an
			// earlier run.
			db.createStatement().executeUpdate("DROP TABLE IF EXISTS stats");
			config("MySQL:\n  Enabled: true\n  Host: localhost\n  Port: 3306\n  dbName: statssb_test\n  Username: statssb\n  Password: statssb\n");
			start();
			host.join("A", true);
			host.join("B", false);
			assertEquals("0 0", row(db, "B"));
			host.death("B", "A");
			assertEquals("1 0", row(db, "A"));
			assertEquals("0 1", row(db, "B"));
			host.quit("A");
			Player a = host.join("A", true);
			// Rejoining kept A's row at 1 kill instead of resetting it.
			assertEquals("1 0", row(db, "A"));
			db.createStatement().executeUpdate("UPDATE stats SET kills = 7, deaths = 3");
			// The plugin reads the changed table: 7 kills over 3 deaths gives KD 2.33.
			assertTrue(run(a, "/stats").contains("Kills: 7\n Deaths: 3\n KD: 2.33"));
			assertTrue(run(a, "/stats B").contains("Kills: 7\n Placement: #2\n Deaths: 3\n KD: 2.33"));
			host.tick(20);
			assertTrue(host.board("A").contains("Kills: 7"));
			run(a, "/statssb set B deaths 4");
			// Setting B's deaths leaves the kills written behind the plugin at 7.
			assertEquals("7 4", row(db, "B"));
		}
	}

	private static String row(Connection db, String player) throws Exception {
		ResultSet rs = db.createStatement().executeQuery("SELECT kills, deaths FROM stats WHERE PlayerName = '" + player + "'");
		// Gives "kills deaths" from the first matching row, or "no row" if there is none.
		return rs.next() ? rs.getInt("kills") + " " + rs.getInt("deaths") : "no row";
	}
}
