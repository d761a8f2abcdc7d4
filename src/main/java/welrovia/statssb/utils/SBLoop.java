/*
 * Drives each player's periodic scoreboard refresh. addToSBLoop starts a repeating task for the
 * player, and that task stops itself once the player is no longer in inLoop. removefromSBLoop
 * removes the player and later gives them an empty scoreboard.
 */
package welrovia.statssb.utils;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import welrovia.statssb.Scoreboard;
import welrovia.statssb.StatsSB;

public class SBLoop {

	public static ArrayList<Player> inLoop = new ArrayList<>();

	/**
	 * Does not check for duplicates, so callers check inLoop first. The first run comes after 20
	 * ticks, then one every 30 ticks.
	 */
	public static void addToSBLoop(Player p) {
		inLoop.add(p);	
		new BukkitRunnable(){

			@Override
			public void run() {
				if(inLoop.contains(p)){
					Scoreboard.addScoreboard(p);
				}else{
					try{
						this.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}}.runTaskTimer(StatsSB.getInstance(), 20L, 30L);
	}
	
	/**
	 * The 33-tick delay is longer than the 30-tick period, so the repeating task runs once more,
	 * sees the removal and stops before the blank board is applied.
	 */
	public static void removefromSBLoop(Player p) {
		inLoop.remove(p);
		new BukkitRunnable(){
			@Override
			public void run() {
				p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
			}}.runTaskLater(StatsSB.getInstance(), 33L);
	}

}
