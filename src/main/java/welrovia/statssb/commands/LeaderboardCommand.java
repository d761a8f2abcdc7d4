/*
 * Handles the leaderboard command for players: it passes the sender to LBMath.showTops and returns
 * true, while a non-player sender or any other command name gets false.
 */
package welrovia.statssb.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welrovia.statssb.utils.LBMath;

public class LeaderboardCommand implements CommandExecutor {


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player){
			Player p = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("leaderboard")){
				LBMath.showTops(p);
				return true;
			}
		}
		return false;
	}
}
