// Stand-in for Bukkit's Scoreboard: its objectives, found by the slot that shows them.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {

	private final List<Objective> objectives = new ArrayList<>();

	/**
	 * Ignores name and criteria; Bukkit rejects a name that is already registered.
	 */
	public Objective registerNewObjective(String name, String criteria) {
		Objective objective = new Objective();
		objectives.add(objective);
		return objective;
	}

	public Objective getObjective(DisplaySlot slot) {
		return objectives.stream().filter(objective -> objective.slot == slot).findFirst().orElse(null);
	}
}
