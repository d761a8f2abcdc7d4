/*
 * Runs the player-only /statssb command. With no arguments it prints help, and holders of
 * statssb.admin also see the admin lines. reload repeats the /sbreload steps and rebuilds the
 * leaderboard maps. set, add and remove change a player's kills or deaths at stats.<name>.<type>
 * in stats.yml and save the file. When sqlEnabled is true they also write the new value through
 * MySQL, and they update LBMath.kills only for names already in that map. Each editing subcommand
 * checks, in order, permission, argument count, that the name has stats, that the amount is
 * numeric and that the type is valid.
 */
package welrovia.statssb.commands;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

public class SetCommand implements CommandExecutor{
	
	/**
	 * One instance of each helper per executor, shared by every call; registerCommands creates a
	 * single SetCommand.
	 */
	Methods m = new Methods();
	MySQL sql = new MySQL();
	
	// Handles /statssb and its subcommands
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		
		// The console is turned away before the cast below; returning false makes Bukkit also send
		// the command's usage text.
		if(!(sender instanceof Player)){
			
			// Not player
			sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Cannot be run from console.");
			return false;
			
		}
		
		Player p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("statssb")){
			if(args.length == 0){
				// Players without statssb.admin get the same help minus the reload, set, add and
				// remove lines.
				if (p.hasPermission("statssb.admin")){
					p.sendMessage(ChatColor.DARK_GRAY + "----------" + ChatColor.DARK_AQUA + " Stats Scoreboard Commands" + ChatColor.DARK_GRAY + " ----------");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Optional () Required <>");
					p.sendMessage(ChatColor.DARK_GRAY + "-  ");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/stats (player)");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/togglescoreboard");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/leaderboard");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb reload");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb set " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb add " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb remove " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
					p.sendMessage(ChatColor.DARK_GRAY + "-  ");
					p.sendMessage(ChatColor.DARK_GRAY + "-----------------------------------------------");
					return true;
				}
				else {
					p.sendMessage(ChatColor.DARK_GRAY + "----------" + ChatColor.DARK_AQUA + " Stats Scoreboard Commands" + ChatColor.DARK_GRAY + " ----------");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Optional () Required <>");
					p.sendMessage(ChatColor.DARK_GRAY + "-  ");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/stats (player)");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/togglescoreboard");
					p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/leaderboard");
					p.sendMessage(ChatColor.DARK_GRAY + "-  ");
					p.sendMessage(ChatColor.DARK_GRAY + "-----------------------------------------------");
					return true;
				}
			}
			else if(args.length >= 1){
				File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
				FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
				if(args[0].equalsIgnoreCase("reload")){
					if(p.hasPermission("statssb.reload")){
						SBLoop.inLoop.clear();
						StatsSB.getInstance().reloadConfig();
						m.saveFiles(statsfile, stats);
						m.loadFiles();
						m.resetScoreboard();
						// Unlike /sbreload, this path also calls LBMath.init() after resetting the
						// scoreboard.
						LBMath.init();
						p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Files successfully reloaded!");
						return true;
					}
					else{
						p.sendMessage(ChatColor.RED
								+ "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("set")){
					if(p.hasPermission("statssb.admin")){
						String tgp, type;
						int amount;
						// Expected layout is set, player, type, amount, so fewer than four
						// arguments gets the usage line; any further arguments are ignored.
						if(args.length < 4){
							p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb set <playername> <kills/deaths> <amount>");
							return true;
						}
						else {
							tgp = args[1];
							// The name is used as a path segment exactly as typed, so Steve and
							// steve are different keys, and only players who already have a stats
							// section can be changed.
							if(stats.get("stats." + tgp) == null){
								p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
								return true;
							}
							else {
								// Only strings that isInt accepts reach Integer.valueOf below.
								if(!m.isInt(args[3])){
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Amount must be a number.");
									return true;
								}
								amount = Integer.valueOf(args[3]);
								// Lowercasing makes the path independent of input case; for
								// example KILLS writes stats.Steve.kills.
								type = args[2].toLowerCase();
								if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths"))
								{
									stats.set("stats." + tgp + "." + type.toLowerCase(), amount);
									OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
									m.saveFiles(statsfile, stats);
									// sqlEnabled is true only if table creation succeeded during
									// enable; otherwise only the YAML file changes.
									if(StatsSB.getInstance().sqlEnabled == true)
									{
										if(type.equalsIgnoreCase("kills")){
											sql.setKills(pl, amount);
										}else{
											sql.setDeaths(pl,amount);
										}
									}
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "You set " + ChatColor.RED + tgp + "'s " + ChatColor.GRAY + type + " to " + ChatColor.RED + m.addCommas(amount));
									// Only kills for names already in LBMath.kills are updated
									// here; deaths, and names not in the map, are left until the
									// maps are rebuilt.
									if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp))
									{
										LBMath.kills.put(tgp, amount);
									}
									return true;
								}
								else{
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Must be kills/deaths.");
									return true;
								}
							}
						}
					}
					else
					{
						p.sendMessage(ChatColor.RED
								+ "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("add")){
					if(p.hasPermission("statssb.admin")){
						String tgp, type;
						int amount;
						if(args.length < 4){
							p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb add <playername> <kills/deaths> <amount>");
							return true;
						}
						else {
							tgp = args[1];
							if(stats.get("stats." + tgp) == null){
								p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
								return true;
							}
							else {
								if(!m.isInt(args[3])){
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Amount must be a number.");
									return true;
								}
								amount = Integer.valueOf(args[3]);
								type = args[2].toLowerCase();
								if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths"))
								{	
									// getInt returns 0 when the key is absent, so adding to a
									// missing entry starts from 0; for example old 5 plus amount 3
									// saves 8, sends 8 to SQL and reports 8.
									int oldamount = stats.getInt("stats." + tgp+ "." + type.toLowerCase());
									stats.set("stats." + tgp+ "." + type.toLowerCase(), oldamount + amount);
									// Plain int addition, so 2,147,483,647 + 1 wraps to
									// -2,147,483,648.
									int i = oldamount+amount;
									m.saveFiles(statsfile, stats);
									OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
									if(StatsSB.getInstance().sqlEnabled == true)
									{
										if(type.equalsIgnoreCase("kills")){
											sql.setKills(pl, i);
										}else{
											sql.setDeaths(pl,i);
										}
									}
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "You added " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY +  " to " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + m.addCommas(i));
									if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp))
									{
										LBMath.kills.put(tgp, oldamount+amount);
									}
									return true;
								}
								else{
									p.sendMessage(ChatColor.RED + "Must be kills/deaths.");
									return true;
								}
							}
						}
					}
					else{
						p.sendMessage(ChatColor.RED
								+ "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
						return true;
					}
				}
				else if(args[0].equalsIgnoreCase("remove")){
					if(p.hasPermission("statssb.admin")){
						String tgp, type;
						int amount;
						if(args.length < 4){
							p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb remove <playername> <kills/deaths> <amount>");
							return true;
						}
						else {
							tgp = args[1];
							if(stats.get("stats." + tgp) == null){
								p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
								return true;
							}
							else {
								if(!m.isInt(args[3])){
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Amount must be a number.");
									return true;
								}
								amount = Integer.valueOf(args[3]);
								type = args[2].toLowerCase();
								if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths"))
								{	
									int oldamount = stats.getInt("stats." + tgp+ "." + type.toLowerCase());
									// The result is clamped at zero: old 3 minus amount 5 gives
									// -2, so 0 is stored, sent to SQL and put in the kills map,
									// while the message still reports 5 removed.
									if(oldamount-amount < 0)
									{
										stats.set("stats." + tgp+ "." + type.toLowerCase(), 0);
										m.saveFiles(statsfile, stats);
										p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "You removed " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY +  " from " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + "0");
										OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
										if(StatsSB.getInstance().sqlEnabled == true)
										{
											if(type.equalsIgnoreCase("kills")){
												sql.setKills(pl, 0);
											}else{
												sql.setDeaths(pl,0);
											}
										}
										if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp))
										{
											LBMath.kills.put(tgp, 0);
										}
										return true;
									}
									// No clamping is needed on this path; for example old 10 minus
									// amount 4 stores and reports 6.
									stats.set("stats." + tgp+ "." + type.toLowerCase(), oldamount-amount);
									m.saveFiles(statsfile, stats);
									int i = oldamount - amount;
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "You removed " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY +  " from " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + m.addCommas(i));
									OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
									if(StatsSB.getInstance().sqlEnabled == true)
									{
										if(type.equalsIgnoreCase("kills")){
											sql.setKills(pl, i);
										}else{
											sql.setDeaths(pl,i);
										}
									}
									if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp))
									{
										LBMath.kills.put(tgp, oldamount-amount);
									}
									return true;
								}
								else{
									p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Must be kills/deaths.");
									return true;
								}
							}
						}
					}
					else{
						p.sendMessage(ChatColor.RED
								+ "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
						return true;
					}
				}
				// A first argument matching no subcommand ends here, returning true without
				// sending any message.
				return true;
			}
		}
		// Reached only if this executor is called for a command other than statssb; returning
		// false makes Bukkit print that command's usage.
		sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.RED + "Cannot be run from console.");
		return false;
	}

}
