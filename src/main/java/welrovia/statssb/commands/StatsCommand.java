/*
 * Handles /stats for players, showing kills, deaths, kill/death ratio, current streak and
 * leaderboard placement, either for the sender or for one named player. Each call reloads
 * stats.yml from the plugin data folder. It takes the rank from LBMath when the name is in its
 * players list. When MySQL.Enabled is set, kills and deaths come from the MySQL helper instead,
 * while the streak still comes from the file. Output is either the configured StatsCommand.Message
 * lines with their placeholders filled, or a fixed block framed by bars in a randomly picked
 * color.
 */
package welrovia.statssb.commands;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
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

public class StatsCommand implements CommandExecutor {
	/**
	 * These helpers are shared by every call, and the one MySQL instance serves both the sender
	 * lookup and the named-player lookup.
	 */
	Methods m = new Methods();
	MySQL sql = new MySQL();


	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		Random r = new Random();
		ChatColor[] colors = { ChatColor.DARK_AQUA, ChatColor.GOLD,	
				ChatColor.GRAY, ChatColor.BLUE, ChatColor.GREEN,
				ChatColor.AQUA, ChatColor.RED,
				ChatColor.LIGHT_PURPLE, ChatColor.YELLOW};
		// Only players get stats; console and other senders fall through to the final return
		// false.
		if(sender instanceof Player) {
			Player p = (Player)sender;
			if(cmd.getName().equalsIgnoreCase("stats")) {
				if(!StatsSB.getInstance().getConfig().getBoolean("StatsCommand.enabled")){
					p.sendMessage(ChatColor.RED + "This Command is not Enabled!");
					return true;
				} else {
					// When the permission check is turned off in config, this empty branch lets
					// every player through. Otherwise the statssb.stats node is required, and a
					// denied player gets the configured message with & turned into section-sign
					// color codes.
					if(!StatsSB.getInstance().getConfig().getBoolean("StatsCommand.enable-permission")) {

					} else if(!p.hasPermission("statssb.stats")) {
						p.sendMessage(StatsSB.getInstance().getConfig().getString("StatsCommand.no-permission-message").replaceAll("&", "§"));
						return true;
					}
					File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
					FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
					String Rank = "N/A";
					// Missing entries read as 0, so a player with no record shows zeros and N/A
					// rather than causing an error.
					int Kills = stats.getInt("stats." + p.getName() + ".kills");
					int Streak = stats.getInt("stats." + p.getName() + ".streak");
					int deaths = stats.getInt("stats." + p.getName() + ".deaths");
					double kd = 0;
					// Deaths is kept as a double so that the ratio below uses floating-point
					// division, while deaths stays an int for display.
					double Deaths = deaths;
					if(LBMath.players.contains(p.getName())) {
							Rank = "#" + Methods.addCommas(LBMath.getPlayerRank(p.getName()));
					}
					if(Bukkit.getPluginManager().getPlugin("StatsSB").getConfig()
							.getBoolean("MySQL.Enabled")) {
						// Both death variables are reassigned so the displayed count and the ratio
						// agree. Any SQL failure is reported through errorMessage and ends the
						// command with nothing shown.
						try {
							Kills = sql.getKillsSQL(p);
							Deaths = deaths = sql.getDeathsSQL(p);
						} catch (SQLException e) {
							m.errorMessage(e, "SQL: Issue on Stats Command.");
							return true;
						}
					}
					// With no deaths the ratio is just the kills, so 7 kills and 0 deaths shows 7.
					// Otherwise 10 kills over 4 deaths gives 2.5.
					if(Deaths == 0.0) {
						kd = Kills;
					} else if(Deaths >= 1.0){
						kd = Kills / Deaths;
					}
					// Passing more than one argument is rejected only here, after the sender's own
					// figures have already been loaded.
					if(args.length >= 2) {
						p.sendMessage(ChatColor.RED + "Invalid Usage: " +
								ChatColor.GRAY + "/stats " + ChatColor.RED
								+ "[playername]");
						return true;
					}
					if(args.length == 0) {
						// One color is picked per message and used for both the top and bottom
						// bars; concatenating the ChatColor inserts its color code.
						Object color = colors[r.nextInt(colors.length)];
						if(StatsSB.getInstance().getConfig().getBoolean("StatsCommand.CustomMessage")) {
							List<String> list = StatsSB.getInstance().getConfig().getStringList("StatsCommand.Message");
							List<String> translatedColors = new ArrayList<String>();

							for (String stringToTranslate : list) {
								// Color codes are translated before the placeholders are
								// substituted, so the substituted values themselves are never
								// color-translated.
								translatedColors.add(ChatColor.translateAlternateColorCodes('&', stringToTranslate).replaceAll("%user%", p.getName())
										.replaceAll("%kills%", m.addCommas(Kills))
										.replaceAll("%rank%", Rank)			
										.replaceAll("%deaths%", m.addCommas(deaths))
										.replaceAll("%kd%", m.roundTwoDecimals(kd) + "")
										.replaceAll("%streak%", m.addCommas(Streak)));
							}

							// Each translated line is sent as its own chat message.
							sender.sendMessage(translatedColors.toArray(new String[list.size()])); 
						} else {
							p.sendMessage(color + "       "
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH
									+ "---------" + ChatColor.RESET
									+ " " + p.getName() + "'s Stats " + color
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH
									+ "---------");
							p.sendMessage(ChatColor.DARK_AQUA + " User: " + ChatColor.AQUA + p.getName());
							p.sendMessage(ChatColor.DARK_AQUA + " Placement: " +ChatColor.AQUA + Rank);
							p.sendMessage(ChatColor.DARK_AQUA + " Kills: "
									+ ChatColor.AQUA + m.addCommas(Kills));
							p.sendMessage(ChatColor.DARK_AQUA + " Deaths: "
									+ ChatColor.AQUA + m.addCommas(deaths));
							p.sendMessage(ChatColor.DARK_AQUA + " KD: "
									+ ChatColor.AQUA + m.roundTwoDecimals(kd));
							p.sendMessage(ChatColor.DARK_AQUA
									+ " Current Streak: " + ChatColor.AQUA + m.addCommas(Streak));
							p.sendMessage(color + "                "
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH + "----------------------");
						}
						return true;
					} else if(args.length == 1) {
						String tgp = args[0];
						// The existence check reads only stats.yml, so even with MySQL enabled, a
						// name that has no section in the file is refused.
						if(stats.get("stats." + tgp) == null) {
							p.sendMessage(ChatColor.DARK_AQUA
									+ "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " +
									ChatColor.GRAY + tgp + ChatColor.RED + " does not have stats logged.");
							return true;
						}
						String tgpRank = "N/A";
						int tgpKills = stats.getInt("stats." + tgp + ".kills");
						int tgpStreak = stats.getInt("stats." + tgp + ".streak");
						int tgpDeaths = stats.getInt("stats." + tgp + ".deaths");
						double tgpkd = 0;
						double tgpdeaths = tgpDeaths;
						if(LBMath.players.contains(tgp)) {
								tgpRank = "#" + Methods.addCommas(LBMath.getPlayerRank(tgp));
						}
						if(Bukkit.getPluginManager().getPlugin("StatsSB").getConfig()
								.getBoolean("MySQL.Enabled")) {
							try {
								tgpKills = sql.getKillsSQL(tgp);
								tgpdeaths = tgpDeaths = sql.getDeathsSQL(tgp);
							} catch (SQLException e) {
								m.errorMessage(e, "SQL: Issue on Stats Command.");
								return true;
							}
						}
						// The same ratio rule used for the sender is applied here to the named
						// player.
						if(tgpDeaths == 0.0) {
							tgpkd = tgpKills;
						} else if(tgpDeaths >= 1.0){
							tgpkd = tgpKills / tgpdeaths;
						}
						Object color = colors[r.nextInt(colors.length)];
						if(StatsSB.getInstance().getConfig().getBoolean("StatsCommand.CustomMessage")) {
							List<String> list = StatsSB.getInstance().getConfig().getStringList("StatsCommand.Message");
							List<String> translatedColors = new ArrayList<String>();

							for (String stringToTranslate : list) {
								translatedColors.add(ChatColor.translateAlternateColorCodes('&', stringToTranslate).replaceAll("%user%", tgp)
																															.replaceAll("%rank%", tgpRank)
										.replaceAll("%kills%", m.addCommas(tgpKills))
										.replaceAll("%deaths%", m.addCommas(tgpDeaths))
										.replaceAll("%kd%", m.roundTwoDecimals(tgpkd) + "")
										.replaceAll("%streak%", m.addCommas(tgpStreak)));
							}

							sender.sendMessage(translatedColors.toArray(new String[list.size()])); 
						} else {
							p.sendMessage(color + "       "
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH
									+ "---------" + ChatColor.RESET
									+ " " + tgp + "'s Stats " + color
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH
									+ "---------");
							p.sendMessage(ChatColor.DARK_AQUA + " User: " + ChatColor.AQUA + tgp);
							p.sendMessage(ChatColor.DARK_AQUA + " Kills: "
									+ ChatColor.AQUA + m.addCommas(tgpKills));
							p.sendMessage(ChatColor.DARK_AQUA + " Placement: " +ChatColor.AQUA + tgpRank);
							p.sendMessage(ChatColor.DARK_AQUA + " Deaths: "
									+ ChatColor.AQUA + m.addCommas(tgpDeaths));
							p.sendMessage(ChatColor.DARK_AQUA + " KD: "
									+ ChatColor.AQUA + m.roundTwoDecimals(tgpkd));
							p.sendMessage(ChatColor.DARK_AQUA
									+ " Current Streak: " + ChatColor.AQUA + m.addCommas(tgpStreak));
							p.sendMessage(color + "                "
									+ ChatColor.BOLD + ChatColor.STRIKETHROUGH + "----------------------");
						}
						return true;
					}
				}
			}
			// Commands other than stats that reach this executor still count as handled.
			return true;
		}
		// Returning false lets Bukkit show the command's usage to non-player senders.
		return false;
	}
}
