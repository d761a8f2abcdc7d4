/*
 * Keeps per-player kill and death counts in a SQL table named stats, keyed by PlayerName, in step
 * with the YAML stats file, using the shared connection StatsSB.conn. Each writer first selects
 * the player's row, then either updates it or, for the set methods, inserts a new one. fixTable
 * combines these: it makes sure a row exists, then overwrites kills and deaths wherever the file
 * and the table disagree. Every public writer does nothing unless MySQL.Enabled is true, while the
 * get*SQL readers skip that check and pass SQLException to their caller.
 */
package welrovia.statssb.mysql;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.Methods;

public class MySQL {

	/**
	 * Read once when the class is first loaded and shared by all instances.
	 */
	public static FileConfiguration config = StatsSB.getInstance().getConfig();
	public static File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
	/**
	 * Loaded once at class load; fixTable reads its own fresh copy instead.
	 */
	public static FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
	Methods m = new Methods();
	
	public void fixTable(Player p) {
		if(config.getBoolean("MySQL.Enabled")) {
			// Shadows the static field so the comparison below sees the file as it is on disk now,
			// not as it was at class load.
			FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
			try {
				// setKills with 0 inserts a row holding only the name and kills 0, so the SELECTs
				// below find a row to update.
				if(!existsInSQL(p)) {
					setKills(p, 0);
				}
				// Example: the file says 12 kills and the table says 0, so the UPDATE below writes
				// 12; equal values skip the write.
				if(stats.getInt("stats."+p.getName()+".kills") != getKillsSQL(p)) {
					int kills = stats.getInt("stats."+p.getName()+".kills");
					try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
						s.setString(1, p.getName());
						ResultSet rs = s.executeQuery();
						rs.next();
						if(rs.getString("PlayerName") != null){
							try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = "+kills+" WHERE PlayerName = ?;")){
								statement.setString(1, p.getName());
								statement.executeUpdate();
							}
						}
					}
				}
				if(stats.getInt("stats."+p.getName()+".deaths") != getDeathsSQL(p)) {
					int deaths = stats.getInt("stats."+p.getName()+".deaths");
					try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
						s.setString(1, p.getName());
						ResultSet rs = s.executeQuery();
						rs.next();
						if(rs.getString("PlayerName") != null){
							try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = "+deaths+" WHERE PlayerName = ?;")){
								statement.setString(1, p.getName());
								statement.executeUpdate();
							}
						}
					}
				}
			} catch (Exception ex) {
				m.errorMessage(ex, "MySQL Issue.");
			}
		}
	}
	/**
	 * Returns true only when a row for the name exists. It returns false when MySQL is disabled,
	 * and also on any error, after logging it and disabling the whole plugin.
	 */
	public boolean existsInSQL(Player p) {
		if(config.getBoolean("MySQL.Enabled")) {
			try (PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")) {
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				if(rs.next()) {
					return true;
				}
				return false;
			} catch (Exception ex) {
				m.errorMessage(ex, "MySQL Issue.");
				StatsSB.getInstance().getServer().getPluginManager().disablePlugin(StatsSB.getInstance());
				return false;
			}
		}
		return false;
	}
	/**
	 * With a row present only kills is updated. Otherwise a row is inserted with just PlayerName
	 * and kills, so the other columns take the table's defaults.
	 */
	public void setKills(OfflinePlayer p, int amount) {
		if(config.getBoolean("MySQL.Enabled")) {
			try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
			    if(rs.next()){
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = "+amount+" WHERE PlayerName = ?;")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}else{
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("INSERT INTO stats (`PlayerName`, `kills`) VALUES (?, '"+amount+"');")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}
			    return;
			}catch(Exception ex){
				m.errorMessage(ex, "MySQL Issue.");
				return;
			}
		}
	}
	/**
	 * Adds to the stored value in two steps, a read and then a write. Example: 5 stored plus an
	 * add of 1 writes 6.
	 */
	public void addKills(Player p, int add) {
		if(config.getBoolean("MySQL.Enabled")) {
			try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				// With no row there is no current row to read, so the column read throws, the
				// catch logs it, and nothing is written.
				rs.next();
				if(rs.getString("PlayerName") != null){
					int kills = rs.getInt("kills");
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = "+(kills+add)+" WHERE PlayerName = ?;")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}
			}catch(Exception ex){
				m.errorMessage(ex, "MySQL Issue.");
			}
		}
	}
	/**
	 * Same update-or-insert pattern as setKills, for the deaths column.
	 */
	public void setDeaths(OfflinePlayer p, int amount) {
		if(config.getBoolean("MySQL.Enabled")) {
			try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
			    if(rs.next()){
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = "+amount+" WHERE PlayerName = ?;")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}else{
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("INSERT INTO stats (`PlayerName`, `deaths`) VALUES (?, '"+amount+"');")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}
			    return;
			}catch(Exception ex){
				m.errorMessage(ex, "MySQL Issue.");
				return;
			}
		}
	}
	/**
	 * Same read-then-write increment as addKills, for the deaths column.
	 */
	public void addDeaths(Player p, int add) {
		if(config.getBoolean("MySQL.Enabled")) {
			try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
				s.setString(1, p.getName());
				ResultSet rs = s.executeQuery();
				rs.next();
				if(rs.getString("PlayerName") != null){
					int deaths = rs.getInt("deaths");
					try(PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = "+(deaths+add)+" WHERE PlayerName = ?;")){
						statement.setString(1, p.getName());
						statement.executeUpdate();
					}
				}
			}catch(Exception ex){
				m.errorMessage(ex, "MySQL Issue.");
			}
		}
	}
	
	
	
	/**
	 * Reads the first matching row's deaths value. A missing row makes getInt throw SQLException
	 * to the caller.
	 */
	public int getDeathsSQL(Player p) throws SQLException {
		try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
			s.setString(1, p.getName());
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt("deaths");
		}
	}
	
	public int getKillsSQL(Player p) throws SQLException {
		try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
			s.setString(1, p.getName());
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt("kills");
		}
	}
	
	/**
	 * Same as the Player overloads, but takes a plain name for players who are not online.
	 */
	public int getDeathsSQL(String p) throws SQLException {
		try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
			s.setString(1, p);
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt("deaths");
		}
	}
	
	public int getKillsSQL(String p) throws SQLException {
		try(PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?;")){
			s.setString(1, p);
			ResultSet rs = s.executeQuery();
			rs.next();
			return rs.getInt("kills");
		}
	}
	
}
