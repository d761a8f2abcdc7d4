package welrovia.statssb.metrics;

import org.bukkit.plugin.java.JavaPlugin;

// Starts bStats for the plugin, through bstats-bukkit, which the build shades into this package.
public class Metrics {

	// The id that bstats.org gives StatsSB's owner; it is not known here, so this one stands in for it.
	public static final int BSTATS_PLUGIN_ID = 0;

	public Metrics(JavaPlugin plugin) {
		new org.bstats.bukkit.Metrics(plugin, BSTATS_PLUGIN_ID);
	}
}
