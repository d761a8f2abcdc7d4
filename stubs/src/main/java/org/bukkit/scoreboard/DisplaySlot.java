// Stand-in for Bukkit's DisplaySlot: where an objective is shown; only the sidebar here.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}
