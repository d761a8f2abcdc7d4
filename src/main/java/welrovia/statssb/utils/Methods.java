/*
 * Holds helpers shared across the plugin. Scoreboard text settings are read from the config once,
 * at class load, with & colour codes turned into §. Last-hit tracking goes through the plugin's
 * lastHit map. There are number rounding and comma formatting helpers, and methods that
 * re-register online players with SBLoop so their scoreboards refresh.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;

public class Methods {

	/**
	 * These static fields are set on first use of the class, so the plugin instance and its config
	 * must already exist by then.
	 */
	static Configuration cf = StatsSB.getInstance().getConfig();
	public static String timezone = cf.getString("Scoreboard.dateTimeZone");
	public static String title = cf.getString("Scoreboard.title").replace("&", "§");
	public static String KillsPrefix = cf.getString("Scoreboard.Kills-Prefix").replace("&", "§");
	public static String KillsColor = cf.getString("Scoreboard.Kills").replace("&", "§");
	public static String DeathsPrefix = cf.getString("Scoreboard.Deaths-Prefix").replace("&", "§");
	public static String DeathsColor = cf.getString("Scoreboard.Deaths").replace("&", "§");
	public static String KDPrefix = cf.getString("Scoreboard.KD-Prefix").replace("&", "§");
	public static String KDColor = cf.getString("Scoreboard.KD").replace("&", "§");
	public static String StreakPrefix = cf.getString("Scoreboard.Streak-Prefix").replace("&", "§");
	public static String StreakColor = cf.getString("Scoreboard.Streak").replace("&", "§");	
	public static String linecolors =cf.getString("Scoreboard.scoreboardlinescolor").replace("&", "§");
	public static String ecoColor = cf.getString("Scoreboard.Economy.Eco-Prefix").replace("&", "§");
	public static String eco = cf.getString("Scoreboard.Economy.Eco").replace("&", "§");
	
	
	/**
	 * Ignores its argument and always returns the configured time zone.
	 */
	public static String getWorldPlaceholders(String s){
		return cf.getString("Scoreboard.dateTimeZone");
	}

	/**
	 * Returns null when the player has no recorded attacker.
	 */
	public Player getLastHitter(Player p){
		HashMap<Player, Player> lastHit = StatsSB.getInstance().lastHit;
		if(!lastHit.containsKey(p)) return null;
		return lastHit.get(p);
	}

	/**
	 * Maps the victim to their most recent attacker. The map ends up holding k for p whether or
	 * not an entry already existed.
	 */
	public void updateLastHit(Player p, Player k){
		HashMap<Player, Player> lastHit = StatsSB.getInstance().lastHit;
		if(!lastHit.containsKey(p)){
			lastHit.put(p, k);
		}else{

			if(lastHit.get(p) != k){
				lastHit.put(p, k);
			}
		}
	}

	/**
	 * Example: 1.236 becomes 123.6, rounds to 124, then 1.24.
	 */
	public double roundTwoDecimals(double d) {
		d = Math.round(d * 100);		
		d = d / 100;
		return d;
	}
	/**
	 * Example with precision 1: 2.46 gives scale 10, 24.6 rounds to 25, returning 2.5.
	 */
	public double roundOneDecimal(double value, int precision) {
	    int scale = (int) Math.pow(10, precision);
	    return (double) Math.round(value * scale) / scale;
	}

	/**
	 * Values below 1000, negatives included, are returned as plain digits. Larger ones get US
	 * grouping, for example 1234567 becomes "1,234,567".
	 */
	public String addCommas(int i) {
		if(i<1000) {
			return Integer.toString(i);
		} else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			return numberFormat.format(i);
		}
	}
	
	/**
	 * The cast unboxes the value, so the argument must be an Integer.
	 */
	public static String addCommas(Object o) {
		int i = (int) o;
		if(i<1000) {
			return Integer.toString(i);
		} else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			return numberFormat.format(i);
		}
	}
	
	/**
	 * Non-numeric text throws NumberFormatException from the parse.
	 */
	public static String addCommas(String o) {
		int i = Integer.valueOf(o);
		if(i<1000) {
			return Integer.toString(i);
		} else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			return numberFormat.format(i);
		}
	}
	
	/**
	 * Clearing inLoop makes each running refresh task cancel itself on its next run. Every online
	 * player is then re-added with a new task, and players missing from the file are seeded with
	 * zero kills and deaths.
	 */
	public void ReloadEvent(){
		if(Bukkit.getOnlinePlayers().size() >= 1){
			File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
			FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
			SBLoop.inLoop.clear();
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(!stats.contains("stats."+p.getName()+".kills")){
					stats.set("stats."+p.getName()+".kills", 0);				
					stats.set("stats."+p.getName()+".deaths", 0);
				}		
				SBLoop.addToSBLoop(p);
			}
			try {
				stats.save(statsfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void errorMessage(Exception e, String s){
		Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED+"ERROR: "+ChatColor.AQUA+s);
		Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA+"Contact Developer - ");
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"-----------------------------------");
		e.printStackTrace();
		Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY+"-----------------------------------");
	}


	public void saveFiles(File statsfile, FileConfiguration stats){
		try {
			stats.save(statsfile);		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadFiles(){
		File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
		FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
		try {
			statsList.load(statsfile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

	public void FixAllSQL(){
	}



	/**
	 * Runs the per-player check below for everyone online.
	 */
	public void resetScoreboard(){
		for(Player p : Bukkit.getOnlinePlayers()){
			resetScoreboard(p);
		}

	}

	
	/**
	 * Null as well as non-numeric text lands in the catch and yields false.
	 */
	public boolean isInt(String s) {	
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

	/**
	 * When disableWorlds is set, only players in a listed enabled world are added. The contains
	 * checks stop a second refresh task from being started for the same player.
	 */
	public void resetScoreboard(Player p){
		if(StatsSB.getInstance().disableWorlds){
			if(StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())){
				if(!SBLoop.inLoop.contains(p)){
					SBLoop.addToSBLoop(p);
				}
			}
			return;
		}
		if(!SBLoop.inLoop.contains(p)){
			SBLoop.addToSBLoop(p);
		}
	}


}
