/*
 * Checks for a newer plugin release off the main server thread and flags the plugin when one
 * exists. It fetches the published version string over HTTPS and compares it with the version in
 * the plugin description. On a mismatch it sets needsUpdate and prints a console notice; on an I/O
 * failure it prints guidance and the stack trace.
 */
package welrovia.statssb.update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

import welrovia.statssb.StatsSB;

public class Update {
	
	/**
	 * Inserted as the resource query parameter of the version request.
	 */
	public static int ResourceID = 43424;

	public static void checkUpdate() {
		// Runs asynchronously so the network wait never stalls the server tick.
		Bukkit.getScheduler().runTaskAsynchronously(StatsSB.getInstance(), () -> {
			try {
				HttpsURLConnection con = (HttpsURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=" + ResourceID).openConnection();
				
				// Only the first line of the response is read; it is treated as the latest version
				// string.
				String version = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
				
				// Any difference counts as an update, ignoring case, so a remote version older
				// than the local one also triggers the notice.
				if (!StatsSB.getInstance().getDescription().getVersion().equalsIgnoreCase(version)) {
					StatsSB.getInstance().needsUpdate = true;
					Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED+"IMPORTANT: "+ChatColor.AQUA+"Stats Scoreboard Update available.");
					Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED+"IMPORTANT: "+ChatColor.AQUA+"https://www.spigotmc.org/resources/stats-scoreboard.43424/");
				}
			} catch (IOException e) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED+"ERROR: "+ChatColor.AQUA+"Update Check Issue");
				Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA+"- Quick fix, Disable Update Checking in config. -");
				Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA+"- Contact Developer -");
				Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"-----------------------------------");
				e.printStackTrace();
				Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"-----------------------------------");
			}
		});
	}	
}
