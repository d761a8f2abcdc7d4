// Stand-in for Bukkit's BukkitTask: a scheduled task, which can be cancelled.
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}
