/*
 * Toggles a player's stats scoreboard on and off for /toggleScoreboard. StatsSB's toggledPlayers
 * collection marks the players who switched it off, and SBLoop holds those currently being shown a
 * scoreboard, so each toggle updates both together. With MainOptions.PerWorldStats set, toggling
 * is allowed only in worlds listed under MainOptions.EnabledWorlds.
 */
package welrovia.statssb.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.SBLoop;

public class TSBCommand implements CommandExecutor {


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Non-players do nothing and get false back, so Bukkit shows them the usage.
		if(!(sender instanceof Player)){
		}
		else{
			Player p = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("toggleScoreboard")){
				if(!p.hasPermission("statssb.togglescoreboard")){
					p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
					return true;
				} else {
					if(!StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")){
						p.sendMessage(ChatColor.RED + "Scoreboards have been disabled on this Server.");
						return true;
					}
					if(StatsSB .getInstance().getConfig().getBoolean("MainOptions.PerWorldStats")) {
						if(StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())) {
							// A player found in toggledPlayers had switched the scoreboard off, so
							// removing them and adding them back to SBLoop turns it on again.
							if(StatsSB.getInstance().toggledPlayers.contains(p)){
								StatsSB.getInstance().toggledPlayers.remove(p);	
								SBLoop.addToSBLoop(p);

								p.sendMessage(ChatColor.GRAY + "Scoreboard has been Toggled: " + ChatColor.GREEN + "On");	
								return true;
							}
							StatsSB.getInstance().toggledPlayers.add(p);
							p.sendMessage(ChatColor.GRAY + "Scoreboard has been Toggled: " + ChatColor.RED + "Off");			
							// The loop removal is guarded by inLoop, so a player who is not yet in
							// the loop is only marked as toggled off.
							if(SBLoop.inLoop.contains(p)){
							SBLoop.removefromSBLoop(p);
							
							}
							return true;
						}
						p.sendMessage(ChatColor.RED + "Scoreboards have been disabled in this world.");
						return true;
					}
					// Without per-world stats, the same toggle runs in any world.
					if(StatsSB.getInstance().toggledPlayers.contains(p)){
						StatsSB.getInstance().toggledPlayers.remove(p);	
						SBLoop.addToSBLoop(p);
						p.sendMessage(ChatColor.GRAY + "Scoreboard has been Toggled: " + ChatColor.GREEN + "On");	
						return true;
					}
						StatsSB.getInstance().toggledPlayers.add(p);
						p.sendMessage(ChatColor.GRAY + "Scoreboard has been Toggled: " + ChatColor.RED + "Off");			
						if(SBLoop.inLoop.contains(p)){
						SBLoop.removefromSBLoop(p);
						}
						return true;

				}
			}
		}
		return false;
	}
}
