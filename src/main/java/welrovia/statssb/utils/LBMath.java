/*
 * Builds an in-memory kill leaderboard from stats.yml and uses it for chat output. init must run
 * first: it fills the shared kills map and reads how many rows to show. getPlayerRank and
 * fillPlayers each sort a snapshot of that map by descending kills. showTops sends the configured
 * message and swaps its %players% line for the ranked list.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;

public class LBMath {

	public static Set<String> players;
	
	/**
	 * Player name to kill count; init adds or overwrites entries but never removes them.
	 */
	public static Map<String, Integer> kills = new HashMap<>();
	
	public static Map<String, Integer> top25A = new HashMap<>();
	
	public static HashMap<String, Integer> top25B = new HashMap<String, Integer>();
	
	public static int topNum = 10;
	
	public static List<String> tops = new ArrayList<String>();
	
	public static void init() {
		if(StatsSB.getInstance() != null) {
			File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
			FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
			// getKeys(true) returns nested paths such as a name plus ".kills", but the lookup
			// below only matches top-level player names.
			players = statsList.getConfigurationSection("stats").getKeys(true);
			if(players == null) {
				players = new HashSet<>();
			}
			if(players != null) {
				// Only names the server knows as offline players are loaded, so file entries for
				// unknown names are left out.
				for(OfflinePlayer p : Bukkit.getOfflinePlayers()) {
					if(players.contains(p.getName())) {
						kills.put(p.getName(), statsList.getInt("stats."+p.getName()+".kills"));
					}
				}
			}
			
			topNum = StatsSB.getInstance().getConfig().getInt("Leaderboard.number-of-players-to-show");
			
		}
	}

	/**
	 * Returns the 1-based position as text, or "N/A" if the name is absent. Example: kills {A=10,
	 * B=7} ranks B as "2". The name match ignores case, and tied counts keep whatever order the
	 * HashMap gave them.
	 */
	public static String getPlayerRank(String playerName) {
		Object[] entries = kills.entrySet().toArray();
		
		Arrays.sort(entries, new Comparator() {

		@Override
		public int compare(final Object o1, final Object o2) {
		     return ((Map.Entry<String, Integer>) o2).getValue().compareTo(((Map.Entry<String, Integer>) o1).getValue());
		  }});
		
		for (int i = 0; i < entries.length; i++) {
			Object e = entries[i];
			
			if(Bukkit.getOfflinePlayer(((Map.Entry<String, Integer>) e).getKey()).getName().equalsIgnoreCase(playerName)) {
				int rank = i + 1;
				return rank+"";
			}
		}
		return "N/A";
	}

	/**
	 * Each configured line has & turned into § before sending. The line containing %players% is
	 * not sent itself; the ranked list goes out in its place.
	 */
	public static void showTops(Player p) {
		
		int size = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message").size();
		List<String> message = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message");
		
		for(int i = 0; i < size; i++) {
			// the placeholder line is replaced by the player list
			if(message.get(i).contains("%players%")) {
				fillPlayers(p);
				continue;
			}
			p.sendMessage(message.get(i).replaceAll("&", "§"));
		}
		
	}
	
	
	/**
	 * Sends at most topNum lines. Once count passes topNum the loop keeps going but sends nothing
	 * more.
	 */
	public static void fillPlayers(Player p) {
		int count = 1;
		Methods m = new Methods();
		Object[] entries = kills.entrySet().toArray();
		
		Arrays.sort(entries, new Comparator() {

		@Override
		public int compare(final Object o1, final Object o2) {
		     return ((Map.Entry<String, Integer>) o2).getValue().compareTo(((Map.Entry<String, Integer>) o1).getValue());
		  }});

		for (Object e : entries) {
			
			if(count <= topNum) {
				int am = ((Map.Entry<String, Integer>) e).getValue();
				String format = StatsSB.getInstance().getConfig().getString("Leaderboard.playerFormat");
			
				// Example: 1500 kills in rank 3 fills %kills% with "1,500 kills" and %rank% with
				// "3".
				p.sendMessage(format.replaceAll("&", "§").replaceAll("%rank%", Integer.toString(count)).replaceAll("%player%", Bukkit.getOfflinePlayer(((Map.Entry<String, Integer>) e).getKey()).getName()).replaceAll("%kills%", m.addCommas(am)+plural(((Map.Entry<String, Integer>) e).getValue())));
				count++;
			}
		}
		
	}


	/**
	 * Only exactly 1 is singular; 0 and negatives get " kills".
	 */
	public static String plural(int value) {
		if(value == 1)
			return " kill";
		else
			return " kills";
	} 
	
}
