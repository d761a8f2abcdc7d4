/*
 * Decides whether a hit between two players should count, based on regions listed in the config.
 */
package welrovia.statssb.utils;

import com.sk89q.worldguard.protection.regions.GlobalProtectedRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;

public class WGCheck {

	/**
	 * When the worldGuard flag is off, this always returns true. Otherwise it builds a region from
	 * each name under DisabledRegions and returns false as soon as either player's block position
	 * is contained in one of them.
	 */
	public static boolean canDamage(Player p, Player d) {
		boolean allowed = true;
		if(StatsSB.getInstance().worldGuard) {
	    	int x = p.getLocation().getBlockX();
			int y = p.getLocation().getBlockY();
			int z = p.getLocation().getBlockZ();
			int xd = d.getLocation().getBlockX();
			int yd = d.getLocation().getBlockY();
			int zd = d.getLocation().getBlockZ();
			for(int i = 0; i < StatsSB.getInstance().getConfig().getStringList("DisabledRegions").size(); i++) {
		    	ProtectedRegion r = new GlobalProtectedRegion(StatsSB.getInstance().getConfig().getStringList("DisabledRegions").get(i));
		    	if(r.contains(x, y, z) || r.contains(xd, yd, zd)) {
		    		allowed = false;
		    		break;
		    	}
	    	}
		}
		return allowed;
	}
	
}
