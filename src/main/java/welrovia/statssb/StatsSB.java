/*
 * Sets up the plugin when the server enables it. onEnable registers the listener and commands,
 * writes config defaults and prepares the stats file. It can open a MySQL connection, then detects
 * Vault and WorldGuard and initialises the leaderboard maps. The static instance and static conn
 * let other classes reach the plugin and the database without passing references. Public flags
 * such as vault, worldGuard, sqlEnabled and disableWorlds record what was found at enable time,
 * and other classes read them directly. onDisable writes stats.yml back, closes the connection and
 * empties the cached maps.
 */
package welrovia.statssb;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import welrovia.statssb.commands.LeaderboardCommand;
import welrovia.statssb.commands.ReloadCommand;
import welrovia.statssb.commands.SetCommand;
import welrovia.statssb.commands.StatsCommand;
import welrovia.statssb.commands.TSBCommand;
import welrovia.statssb.metrics.Metrics;
import welrovia.statssb.update.Update;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.MakeFiles;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

public class StatsSB extends JavaPlugin
{
    
    // Setup instance variables
    private static StatsSB instance;
    String sql = "jdbc:mysql://" + getConfig().getString("MySQL.Host") + ":" + getConfig().getInt("MySQL.Port") + "/" + getConfig().getString("MySQL.dbName");
    String user = getConfig().getString("MySQL.Username"), pass = getConfig().getString("MySQL.Password");
    Statement statement;
    public HashMap<UUID, Boolean> taglist = new HashMap<>();
    public HashMap<Player, Player> lastHit = new HashMap<>();
    public ArrayList<Player> toggledPlayers = new ArrayList<>();
    /**
     * Static so the open connection can be reached without a plugin reference; it stays null until
     * loadMSQL connects.
     */
    public static Connection conn;
    File dataFile = new File(getDataFolder(), "stats.yml");
    /**
     * Loaded once at construction; onEnable checks this copy for a stats section before deciding
     * whether to call ReloadEvent.
     */
    FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
    
    // Economy Setup
    private Economy econ;
    
    /**
     * Each flag starts false and is set by the matching detection step during onEnable.
     */
    public Boolean worldGuard = false;
    public Boolean vault = false;
    public Boolean needsUpdate = false;
    public Boolean ranBefore = false;
    public boolean disableWorlds = false;
    public Boolean sqlEnabled = false;
    
    // When enabling
    @Override
    public void onEnable()
    {
        
        // Assigned before anything else so that getInstance(), used further down and by
        // setupEconomy, returns this plugin.
        instance = this;
        
        // Set up event listener
        new Events(this);
        
        // Register commands
        registerCommands();
        
        // Start metrics
        new Metrics(this);
        
        // Check for updates
        Update.checkUpdate();
        
        // Load configuration file
        loadConfig();
        
        Methods m = new Methods();
        
        // Set up files
        try
        {
            MakeFiles.makestatsFiles();
        } catch (Exception e)
        {
            // A failure is reported through errorMessage, and enabling carries on without the
            // file.
            m.errorMessage(e, "Issue Making Stats File.");
        }
        // This uses the data loaded at construction, not a fresh read taken after makestatsFiles.
        if (data.get("stats") != null)
        {
            m.ReloadEvent();
        }
        
        // Set up MySQL
        loadMSQL();
        // loadMSQL disables the plugin when the connection fails, and returning here skips the
        // economy, WorldGuard and leaderboard setup.
        if (!isEnabled())
        {
            return;
        }
        
        // Set up Vault Economy, if needed
        loadEcon();
        
        // Set up WorldGuard, if needed
        loadWG();
        
        // Set up ranBefore
        if (getDataFolder().exists())
        {
            // stats.yml is read again here so that ranBefore reflects the file as it stands after
            // makestatsFiles.
            File statsfile = new File(getInstance()
                    .getDataFolder(), "stats.yml");
            FileConfiguration stats = YamlConfiguration
                    .loadConfiguration(statsfile);
            if (stats.get("stats") == null)
            {
                ranBefore = false;
            } else
            {
                ranBefore = true;
            }
        }
        // Setup leaderboard maps
        LBMath.init();
        
        // Check for per world stats
        if (getConfig().getBoolean("MainOptions.PerWorldStats") == true)
        {
            // This only moves disableWorlds from false to true, and a later config reload does not
            // clear it.
            disableWorlds = true;
        }
    }
    
    // When disabling
    @Override
    public void onDisable()
    {
        disable();
    }
    
    // Vault support
    private void loadEcon()
    {
        if (getServer().getPluginManager().getPlugin("Vault") != null)
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.AQUA + "Vault Detected! " + ChatColor.GREEN + "Enabling Economy Capability.");
            vault = true;
            tryEconLink();
            // Fills econ from the Vault service registry; its boolean result is ignored, so when
            // no provider is registered econ stays null and getEconomy() returns null.
            setupEconomy();
        } else
        {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.AQUA + "Vault Not Detected! " + ChatColor.RED + "Disabling Economy Capability.");
            vault = false;
        }
    }
    
    
    // MySQL support
    private void loadMSQL()
    {
    	Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.AQUA + "MySQL-Enabled is: " + ChatColor.GOLD + getConfig().getBoolean("MySQL.Enabled"));
		if (getConfig().getBoolean("MySQL.Enabled") == true)
		{
			try
			{
			// Loads the MySQL driver class by name so that DriverManager can find a driver for the
			// jdbc:mysql URL.
			Class.forName("com.mysql.jdbc.Driver");
			conn = DriverManager.getConnection(sql, user, pass);
			statement = conn.createStatement();
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.AQUA + "Success connected with your database");
			} catch (Exception e) {
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.DARK_RED + "Error when connecting to your database");
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.DARK_RED + "Verify error: " + e.getMessage());
				Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "[StatsSB] " + ChatColor.DARK_RED + "Disable plugin.");
				// Disabling makes isEnabled() false, which onEnable checks as soon as this method
				// returns.
				Bukkit.getPluginManager().disablePlugin(this);
				e.printStackTrace();
				return;
			} try {
				Statement tablecheck = conn.createStatement();
				// Runs on every enable, and IF NOT EXISTS keeps existing rows; sqlEnabled becomes
				// true only when this succeeds, and the command code checks that flag before any
				// database write.
				tablecheck.executeUpdate("CREATE TABLE IF NOT EXISTS `stats` (" + "PlayerName VARCHAR(28), " + "kills INT, " + "deaths INT);");
				sqlEnabled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    // WorldGuard support
    private void loadWG(){
        WGInPlugins();
    }
    
    // Economy link updater
    public Economy getEconomy()
    {
        return econ;
    }
    
    public void tryEconLink()
    {
        getEconomy();
    }
    
    // Hooks into the Vault economy provider, if one is registered
    private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null)
        {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer()
                .getServicesManager().getRegistration(Economy.class);
        if (rsp == null)
        {
            return false;
        }
        getInstance().econ = rsp.getProvider();
        return getInstance().econ != null;
    }
    
    // Checks whether WorldGuard is installed
    public boolean WGInPlugins()
    {
        if (getServer().getPluginManager().getPlugin("WorldGuard") == null)
        {
            return false;
        }
        worldGuard = true;
        return true;
        
    }
    
    // Saves the stats file and clears cached data
    public void disable()
    {
        // Reads stats.yml from disk and saves it straight back, so the save holds the current
        // on-disk contents and not the data field.
        File statsfile = new File(getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration
                .loadConfiguration(statsfile);
        try
        {
            stats.save(statsfile);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            // conn is null when MySQL is turned off or the connection attempt failed.
            if (conn != null)
            {
                conn.close();
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        taglist.clear();
        lastHit.clear();
        SBLoop.inLoop.clear();
        LBMath.top25B.clear();
        LBMath.top25A.clear();
    }
    
    // New config file generator
    public void loadConfig()
    {
        if (!getDataFolder().exists())
        {
            // Creates the data folder if it is absent; copyDefaults then makes saveConfig write
            // any default keys missing from config.yml.
            getDataFolder().mkdir();
        }
        getConfig().options().copyDefaults(true);
        saveConfig();
    }
    

    
    // Command register
    private void registerCommands()
    {
        // Each name must be declared in the plugin description; otherwise getCommand returns null
        // and setExecutor throws, which aborts onEnable.
        getCommand("leaderboard").setExecutor(new LeaderboardCommand());
        getCommand("sbreload").setExecutor(new ReloadCommand());
        getCommand("statssb").setExecutor(new SetCommand());
        getCommand("stats").setExecutor(new StatsCommand());
        getCommand("togglescoreboard").setExecutor(new TSBCommand());
    }
    public static StatsSB getInstance(){
		return instance;
    }
}
