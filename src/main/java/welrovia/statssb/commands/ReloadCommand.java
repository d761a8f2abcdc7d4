/*
 * Handles /sbreload for any sender holding statssb.reload, including the console, since there is
 * no Player check. It clears SBLoop.inLoop, reloads the plugin config, passes the freshly read
 * stats.yml to saveFiles, calls loadFiles and resets the scoreboard. A sender without permission
 * gets a refusal and the method returns true; it returns false only for a different command name.
 */
package welrovia.statssb.commands;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

public class ReloadCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		Methods m = new Methods();
		
		// Get sender and check permissions
		CommandSender p = sender;
		if (cmd.getName().equalsIgnoreCase("sbreload"))
		{
			if (p.hasPermission("statssb.reload"))
			{
				
				// Basic reload command, no argument needed.
				// Load files and save them.
				File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
				// stats.yml is read from disk before the reload, so saveFiles receives the file's
				// current contents rather than a cached copy.
				FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
				SBLoop.inLoop.clear();
				StatsSB.getInstance().reloadConfig();
				m.saveFiles(statsfile, stats);
				m.loadFiles();
				
				// Reset scoreboard
				m.resetScoreboard();
				
				p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Files successfully reloaded!");
				return true;
			}
			else
			{
				
				p.sendMessage(ChatColor.RED
						+ "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
				return true;
			}
		}
		return false;
	}

}
