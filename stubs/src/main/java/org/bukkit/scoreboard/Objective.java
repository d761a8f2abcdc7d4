// Stand-in for Bukkit's Objective: a display name and a score for each entry.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {

	public final Map<String, Integer> scores = new LinkedHashMap<>();
	DisplaySlot slot;
	private String displayName = "";

	public void setDisplaySlot(DisplaySlot slot) {
		this.slot = slot;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Score getScore(String entry) {
		return new Score(scores, entry);
	}
}
