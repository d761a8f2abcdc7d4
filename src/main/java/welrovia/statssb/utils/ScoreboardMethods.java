/*
 * Builds a new sidebar scoreboard for one player each call, so the lines of any board he had
 * before do not linger, and ranks the given lines by descending score.
 */
package welrovia.statssb.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardMethods {

	// Shows the lines on the player's sidebar under the title, the first on top.
	public static void unrankedSidebarDisplay(Player p, String title, String... lines) {
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective objective = board.registerNewObjective("statssb", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(title);
		for(int i = 0; i < lines.length; i++) {
			// Scores count down so that the sidebar, which sorts highest first, keeps the given
			// order: three lines get 3, 2 and 1.
			objective.getScore(lines[i]).setScore(lines.length - i);
		}
		p.setScoreboard(board);
	}
}
