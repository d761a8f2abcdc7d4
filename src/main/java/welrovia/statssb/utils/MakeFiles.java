/*
 * Creates stats.yml holding a single placeholder kills entry when the file is missing; an existing
 * file is left unchanged.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import welrovia.statssb.StatsSB;

public class MakeFiles {


	public static void makestatsFiles() throws IOException {
		File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
		if (!statsfile.exists()) {
			FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
			statsList.addDefault("stats.TempPlayer.kills", 0);
			statsList.options().copyDefaults(true);
			statsList.save(statsfile);
		}
		
	}
}
