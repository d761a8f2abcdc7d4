/*
 * Builds one player's sidebar. Kills, deaths and streak are read from stats.yml; when MySQL is
 * enabled, kills and deaths are replaced by the SQL values. The kill/death ratio and the date line
 * are computed on each call. One of four layouts is chosen, depending on whether kill streaks are
 * shown and whether an economy balance line is added, and passed to
 * ScoreboardMethods.unrankedSidebarDisplay. Labels, colours and the title come from static fields
 * on Methods.
 */
package welrovia.statssb;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.ScoreboardMethods;

public class Scoreboard {

    /**
     * Both helpers are static and shared across all calls, so addScoreboard creates no new helper
     * objects per player.
     */
    private static Methods m = new Methods();
    private static MySQL sql = new MySQL();

    public static void addScoreboard(Player p) {

        File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
        Configuration cf = StatsSB.getInstance().getConfig();
        Date now = new Date();
        // getInt gives 0 for a missing key, so a player with no stored record shows zeros.
        int Kills = stats.getInt("stats." + p.getName() + ".kills");
        int deaths = stats.getInt("stats." + p.getName() + ".deaths");
        double kd = 0, Deaths = deaths;
        int Streak = stats.getInt("stats." + p.getName() + ".streak");

        // If the kills query succeeds and the deaths query throws, Kills keeps the SQL value while
        // deaths and Deaths keep the YAML values. The streak always comes from YAML.
        if (cf.getBoolean("MySQL.Enabled")) {
            try {
                Kills = sql.getKillsSQL(p);
                deaths = sql.getDeathsSQL(p);
                Deaths = deaths;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // With zero deaths the ratio equals the kill count, so 5 kills and 0 deaths shows 5.
        // Otherwise Deaths is a double, so the division is not truncated: 7 kills and 2 deaths
        // gives 3.5.
        if(Deaths == 0){
            kd = Kills;
        }else if(Deaths != 0){
            kd = Kills / Deaths;
        }
        // The date is formatted in the zone named by Methods.timezone rather than the server's
        // default zone.
        SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
        date.setTimeZone(TimeZone.getTimeZone(Methods.timezone));

        if (cf.getBoolean("MainOptions.KillStreaks.enabled")) {
                // The balance line appears only when the config enables it and the main plugin's
                // vault flag is true, since the economy is fetched only in that case.
                if (cf.getBoolean("Scoreboard.Economy.Enabled") && StatsSB.getInstance().vault == true) {
                    Economy econ = StatsSB.getInstance().getEconomy();
                    // The " " and "  " spacers are different strings, so the two blank lines stay
                    // separate entries on the sidebar.
                    ScoreboardMethods.unrankedSidebarDisplay(p, Methods.title, "§7" + date.format(now), " ",
                        Methods.KillsPrefix + " " + Methods.KillsColor + m.addCommas(Kills),
                        Methods.DeathsPrefix + " " + Methods.DeathsColor + m.addCommas(deaths),
                        Methods.KDPrefix + " " + Methods.KDColor + m.roundTwoDecimals(kd),
                        Methods.StreakPrefix + " " + Methods.StreakColor + m.addCommas(Streak), "  ",
                        Methods.ecoColor + Methods.eco + m.roundTwoDecimals(econ.getBalance(p)),
                        Methods.linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
            } else {
                ScoreboardMethods.unrankedSidebarDisplay(p, Methods.title, "§7" + date.format(now), " ",
                        Methods.KillsPrefix + " " + Methods.KillsColor + m.addCommas(Kills),
                        Methods.DeathsPrefix + " " + Methods.DeathsColor + m.addCommas(deaths),
                        Methods.KDPrefix + " " + Methods.KDColor + m.roundTwoDecimals(kd),
                        Methods.StreakPrefix + " " + Methods.StreakColor + m.addCommas(Streak), "  ",
                        Methods.linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
            }
        } else {
            // The same layouts without the streak line, used when kill streaks are disabled in the
            // config.
            if (cf.getBoolean("Scoreboard.Economy.Enabled") && StatsSB.getInstance().vault == true) {
                Economy econ = StatsSB.getInstance().getEconomy();
                ScoreboardMethods.unrankedSidebarDisplay(p, Methods.title, "§7" + date.format(now), " ",
                        Methods.KillsPrefix + " " + Methods.KillsColor + m.addCommas(Kills),
                        Methods.DeathsPrefix + " " + Methods.DeathsColor + m.addCommas(deaths),
                        Methods.KDPrefix + " " + Methods.KDColor + m.roundTwoDecimals(kd), "  ",
                        Methods.ecoColor + " " + Methods.eco + m.roundTwoDecimals(econ.getBalance(p)),
                        Methods.linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
            } else {
                ScoreboardMethods.unrankedSidebarDisplay(p, Methods.title, "§7" + date.format(now), " ",
                        Methods.KillsPrefix + " " + Methods.KillsColor + m.addCommas(Kills),
                        Methods.DeathsPrefix + " " + Methods.DeathsColor + m.addCommas(deaths),
                        Methods.KDPrefix + " " + Methods.KDColor + m.roundTwoDecimals(kd), "  ",
                        Methods.linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
            }
        }
    }
}
