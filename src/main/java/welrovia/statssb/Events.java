/*
 * Keeps kill, death and streak counts for players in the plugin's stats.yml, sends the same
 * increments to the MySQL helper, and keeps the LBMath leaderboard map in step. The join, respawn
 * and world-change handlers add players to SBLoop or remove them, based on Scoreboard.enabled and,
 * when disableWorlds is set, on whether the player's world is listed in MainOptions.EnabledWorlds.
 * Player-on-player damage records the attacker as the victim's last hitter. The death handler uses
 * that record to credit a kill when the game reports no player killer, then clears it. Each
 * handler reloads stats.yml from disk instead of sharing a loaded copy, so one event sees
 * another's changes only after they are saved.
 */
package welrovia.statssb;

import java.io.File;
import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;
import welrovia.statssb.utils.WGCheck;

public class Events implements Listener {

    /**
     * Registering in the constructor means creating an instance is enough to start receiving every
     * handler below. Each extra instance would be registered too and would handle each event
     * again.
     */
    public Events(StatsSB plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * Every kill and death written to YAML below is also passed to this helper, so the two stores
     * are updated side by side.
     */
    MySQL sql = new MySQL();

    /**
     * An IOException is only printed, so callers are not told the save failed. The unsaved values
     * are then gone once the next handler reloads the file.
     */
    public void saveFiles(FileConfiguration stats, File statsfile) {

        try {
            stats.save(statsfile);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    // Called when a player joins the server.
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // The file is loaded fresh on each join, so counts written by earlier saves are what this
        // check sees.
        File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
            Player p = e.getPlayer();
                // Only a player with no section gets kills and deaths set to 0, so rejoining never
                // resets existing stats. The TempPlayer entry is cleared in the same pass, and the
                // file is written only when a new section was created.
                if (!stats.contains("stats." + p.getName())) {
                    stats.set("stats." + p.getName() + ".kills", 0);
                    stats.set("stats." + p.getName() + ".deaths", 0);
                    if (stats.contains("stats.TempPlayer")) {
                        stats.set("stats.TempPlayer", null);
                    }
                    saveFiles(stats, statsfile);
                }
                // A new name starts at 0 in the in-memory kills map, whatever kills are stored on
                // disk. The death handler's kills.get(name) + 1 relies on this entry existing.
                if (!LBMath.players.contains(p.getName())) {
                    LBMath.kills.put(p.getName(), 0);
                    LBMath.players.add(p.getName());
                }

        //Update reminder if needed//
        if (p.hasPermission("statssb.admin")) {
            // The update notice goes only to players holding statssb.admin, and only when the main
            // plugin has set needsUpdate.
            if (StatsSB.getInstance().needsUpdate) {
                p.sendMessage(ChatColor.AQUA + "Stats Scoreboard Update available.");
                p.sendMessage(ChatColor.AQUA + "https://www.spigotmc.org/resources/stats-scoreboard.43424/");
            }
        }

        //Sets the player's scoreboard to the stats scoreboard.
        if (StatsSB.getInstance().disableWorlds == true) {
            // With world filtering on, a player who joins into an unlisted world is taken out of
            // the loop, and one in a listed world is added. The inLoop checks skip the call when
            // the player is already in the wanted state.
            if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
                if (!StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())) {
                    if (SBLoop.inLoop.contains(p)) {
                        SBLoop.removefromSBLoop(p);
                    }
                } else if (!SBLoop.inLoop.contains(p)) {
                    SBLoop.addToSBLoop(p);
                }
            }
        } else {
            // Without world filtering, every joining player is added whenever scoreboards are
            // enabled.
            if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
                if (!SBLoop.inLoop.contains(p)) {
                    SBLoop.addToSBLoop(p);
                }
            }
        }
        // fixTable runs on every join, whatever the scoreboard settings.
        sql.fixTable(p);
    }

    //Handles players leaving to reset the scoreboard toggle and loop.
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // toggledPlayers and SBLoop.inLoop hold Player objects, so a leaving player is removed
        // from both and the entries do not outlive the session.
        if (StatsSB.getInstance().toggledPlayers.contains(e.getPlayer())) {
            StatsSB.getInstance().toggledPlayers.remove(e.getPlayer());
        }
        if (SBLoop.inLoop.contains(e.getPlayer())) {
            SBLoop.removefromSBLoop(e.getPlayer());
        }
    }

    @EventHandler
    public void respawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        // This repeats the world check from onJoin so the loop follows the world the player
        // respawns in. When disableWorlds or Scoreboard.enabled is false, the handler changes
        // nothing.
        if (StatsSB.getInstance().disableWorlds == true && StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
            if (!StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())) {
                if (SBLoop.inLoop.contains(p)) {
                    SBLoop.removefromSBLoop(p);
                }
            } else if (!SBLoop.inLoop.contains(p)) {
                SBLoop.addToSBLoop(p);
            }

        }
    }

    //Adds or removes from the SBLoop when a player changes worlds
    @EventHandler
    public void onWorldChangeEvent(PlayerChangedWorldEvent e) {
        Player p = e.getPlayer();
            //Sets the player's scoreboard to the stats scoreboard.
            if (StatsSB.getInstance().disableWorlds == true && StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
                // Moving to an unlisted world drops the player from the loop, and entering a
                // listed one adds them. This acts only when disableWorlds and Scoreboard.enabled
                // are both true.
                if (!StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())) {
                    if (SBLoop.inLoop.contains(p)) {
                        SBLoop.removefromSBLoop(p);
                    }
                } else {
                    if (!SBLoop.inLoop.contains(p)) {
                        SBLoop.addToSBLoop(p);
                    }
                }
            }
        }

    //If the killer/ attacker is another player (or the last hitter), it will add the kills and deaths.
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        Methods m = new Methods();
        try {
            File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
            FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
            Player p = e.getEntity().getPlayer();
                // There are three cases: no player killer but a recorded last hitter, who is
                // credited as the killer; no player killer and no last hitter, which records only
                // a death; and a direct player killer. Each reads the current counts, writing 0
                // for a missing key, then writes the increments and saves. Example: the victim has
                // 4 deaths and the killer has 9 kills and a streak of 2; afterwards the victim has
                // 5 deaths and streak 0, and the killer has 10 kills and streak 3.
                if (!(p.getKiller() instanceof Player)) {
                    // With world filtering on, a death without a player killer in an unlisted
                    // world changes no stats and saves nothing.
                    if (StatsSB.getInstance().disableWorlds == true) {
                            if (StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(p.getWorld().getName())) {
                                    if (StatsSB.getInstance().lastHit.containsKey(p)) {
                                        // The attacker comes from Methods.getLastHitter. The
                                        // containsKey check above makes sure a record exists
                                        // before it is read.
                                        Player k = m.getLastHitter(p);
                                        int killerkills = 0, currentStreak = 0, deaths = 0;
                                        // A missing key is written as 0, so the key exists on disk
                                        // even when no increment follows.
                                        if (stats.get("stats." + p.getName() + ".deaths") == null) {
                                            stats.set("stats." + p.getName() + ".deaths", 0);
                                        } else {
                                            deaths = stats.getInt("stats." + p.getName() + ".deaths");
                                        }
                                        //Checks if killer doesn't have kill or streak values for their stats/ killstreak
                                        if (stats.get("stats." + k.getName() + ".kills") == null) {
                                            stats.set("stats." + k.getName() + ".kills", 0);
                                        } else {
                                            killerkills = stats.getInt("stats." + k.getName() + ".kills");
                                        }
                                        if (stats.get("stats." + k.getName() + ".streak") == null) {
                                            stats.set("stats." + k.getName() + ".streak", 0);
                                        } else {
                                            currentStreak = stats.getInt("stats." + k.getName() + ".streak");
                                        }
                                        //Prevents from adding kills and deaths to players outside of an enabled world.
                                        if (StatsSB.getInstance().disableWorlds == true) {
                                            // The killer's world must also be listed, or neither
                                            // side is counted. The lastHit entry is removed either
                                            // way, so that attacker cannot be credited with a
                                            // later death.
                                            if (StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(k.getWorld().getName())) {
                                                sql.addKills(k, 1);
                                                sql.addDeaths(p, 1);
                                                stats.set("stats." + k.getName() + ".kills", killerkills + 1);
                                                stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                                                stats.set("stats." + p.getName() + ".streak", 0);
                                                stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
                                                m.saveFiles(statsfile, stats);
                                                // This relies on the killer having an LBMath entry,
                                                // which onJoin creates. Without one, unboxing the
                                                // null throws, and the outer catch reports it after
                                                // the YAML and SQL writes have been done.
                                                LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
                                            }
                                            StatsSB.getInstance().lastHit.remove(p);
                                        } else {
                                            sql.addKills(k, 1);
                                            sql.addDeaths(p, 1);
                                            stats.set("stats." + k.getName() + ".kills", killerkills + 1);
                                            stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                                            stats.set("stats." + p.getName() + ".streak", 0);
                                            stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
                                            m.saveFiles(statsfile, stats);
                                            LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
                                            m.saveFiles(statsfile, stats);
                                            StatsSB.getInstance().lastHit.remove(p);
                                        }
                                    } else {
                                        // With no last hitter, only the victim's death and streak
                                        // reset are recorded. No kill is credited to anyone.
                                        int deaths = 0;
                                        if (stats.get("stats." + p.getName() + ".deaths") == null) {
                                            stats.set("stats." + p.getName() + ".deaths", 0);
                                        } else {
                                            deaths = stats.getInt("stats." + p.getName() + ".deaths");
                                        }
                                        sql.addDeaths(p, 1);
                                        stats.set("stats." + p.getName() + ".streak", 0);
                                        stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                                        m.saveFiles(statsfile, stats);

                                    }
                            }
                    } else {
                        // With world filtering off, any death that has a last hitter is credited
                        // to that hitter with no world checks.
                        if (StatsSB.getInstance().lastHit.containsKey(p)) {
                            Player k = m.getLastHitter(p);
                            int killerkills = 0, currentStreak = 0, deaths = 0;
                            // Check if player doesn't have stats values.
                            if (stats.get("stats." + p.getName() + ".deaths") == null) {
                                stats.set("stats." + p.getName() + ".deaths", 0);
                            } else {
                                deaths = stats.getInt("stats." + p.getName() + ".deaths");
                            }
                            //Checks if killer doesn't have kill or streak values for their stats/ killstreak
                            if (stats.get("stats." + k.getName() + ".kills") == null) {
                                stats.set("stats." + k.getName() + ".kills", 0);
                            } else {
                                killerkills = stats.getInt("stats." + k.getName() + ".kills");
                            }
                            if (stats.get("stats." + k.getName() + ".streak") == null) {
                                stats.set("stats." + k.getName() + ".streak", 0);
                            } else {
                                currentStreak = stats.getInt("stats." + k.getName() + ".streak");
                            }
                            sql.addKills(k, 1);
                            sql.addDeaths(p, 1);
                            stats.set("stats." + k.getName() + ".kills", killerkills + 1);
                            stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                            stats.set("stats." + p.getName() + ".streak", 0);
                            stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
                            m.saveFiles(statsfile, stats);
                            LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
                            m.saveFiles(statsfile, stats);
                            StatsSB.getInstance().lastHit.remove(p);
                        } else {
                            // With no killer and no last hitter, this records the death and resets
                            // the victim's streak, the same as the filtered branch above.
                            int deaths = 0;
                            //Check if player doesn't have stats values.
                            if (stats.get("stats." + p.getName() + ".deaths") == null) {
                                stats.set("stats." + p.getName() + ".deaths", 0);
                            } else {
                                deaths = stats.getInt("stats." + p.getName() + ".deaths");
                            }
                            sql.addDeaths(p, 1);
                            stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                            stats.set("stats." + p.getName() + ".streak", 0);
                            m.saveFiles(statsfile, stats);
                        }
                    }
                } else {
                    // The game reported a player killer directly, so lastHit is not consulted for
                    // the credit.
                    Player k = e.getEntity().getKiller();
                    int killerkills = 0, currentStreak = 0, deaths = 0;
                    // Check if player doesn't have stats values.
                    if (stats.get("stats." + p.getName() + ".deaths") == null) {
                        stats.set("stats." + p.getName() + ".deaths", 0);
                    } else {
                        deaths = stats.getInt("stats." + p.getName() + ".deaths");
                    }
                    //Checks if killer doesn't have kill or streak values for their stats/ killstreak
                    if (stats.get("stats." + k.getName() + ".kills") == null) {
                        stats.set("stats." + k.getName() + ".kills", 0);
                    } else {
                        killerkills = stats.getInt("stats." + k.getName() + ".kills");
                    }
                    if (stats.get("stats." + k.getName() + ".streak") == null) {
                        stats.set("stats." + k.getName() + ".streak", 0);
                    } else {
                        currentStreak = stats.getInt("stats." + k.getName() + ".streak");
                    }
                    //Prevents from adding kills and deaths to players outside of an enabled world.
                    if (StatsSB.getInstance().disableWorlds == true) {
                        // Only the killer's world is checked here; the victim's world is not. When
                        // the killer's world is unlisted, nothing is counted.
                        if (StatsSB.getInstance().getConfig().getList("MainOptions.EnabledWorlds").contains(k.getWorld().getName())) {
                            sql.addKills(k, 1);
                            sql.addDeaths(p, 1);
                            stats.set("stats." + k.getName() + ".kills", killerkills + 1);
                            stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                            stats.set("stats." + p.getName() + ".streak", 0);
                            stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
                            m.saveFiles(statsfile, stats);
                            LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
                        }
                    } else {
                        sql.addKills(k, 1);
                        sql.addDeaths(p, 1);
                        stats.set("stats." + k.getName() + ".kills", killerkills + 1);
                        stats.set("stats." + p.getName() + ".deaths", deaths + 1);
                        stats.set("stats." + p.getName() + ".streak", 0);
                        stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
                        LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
                        m.saveFiles(statsfile, stats);
                    }
                    // The last-hit record is cleared after a direct kill too, so a stale attacker
                    // cannot be credited with a later death.
                    StatsSB.getInstance().lastHit.remove(p);
                }

        } catch (Exception ex) {
            // Any exception from the branches above is reported through Methods.errorMessage. SQL
            // calls and YAML saves made before the throw are not undone.
            m.errorMessage(ex, "Couldn't save info count to array.");
        }
    }

    //Handles Kill prefixes in chat.
    @EventHandler
    public void onPlayerChatEvent(AsyncPlayerChatEvent e) {
        // The handler does nothing unless MainOptions.KillPrefix is enabled. The event may run off
        // the main thread, and it reads stats.yml from disk there.
        if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.KillPrefix")) {
            File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
            FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
            Methods m = new Methods();
            Player p = e.getPlayer();
            int killerkills = 0;
            // A missing or zero kills entry leaves the count at 0.
            if (stats.getInt("stats." + p.getName() + ".kills") != 0) {
                killerkills = stats.getInt("stats." + p.getName() + ".kills");
            }
            // %kills% is replaced with the count as formatted by addCommas, and & with § so colour
            // codes in the configured layout take effect. Both calls use replaceAll, which treats
            // its first argument as a regular expression.
            String killprefix = StatsSB.getInstance().getConfig().getString("MainOptions.KillPrefixLayout").replaceAll("%kills%", m.addCommas(killerkills)).replaceAll("&", "§");
            // The prefix is put in front of the existing format, and the reset keeps its colours
            // from carrying into the rest of the line. The format's own placeholders are left as
            // they are.
            String message = killprefix + ChatColor.RESET + " " + e.getFormat();
            e.setFormat(message);
        }
    }

    //Handles receiver and attacker damage and last hits.
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent e){
        // Cancelled hits are ignored, so a blocked attack never becomes the victim's last hit.
        if(e.isCancelled())
            return;
        Methods m = new Methods();
        if(e.getDamager() instanceof Player && e.getEntity() instanceof Player){
            Player p = ((Player) e.getEntity());
            Player d = ((Player) e.getDamager());

            // When WorldGuard support is on and WGCheck reports that damage is not allowed, the
            // hit is not recorded.
            if(StatsSB.getInstance().worldGuard){
                if(!WGCheck.canDamage(p, d)){
                    return;
                }
            }

            // The damager is stored as the victim's last hitter. onPlayerDeath reads this record
            // when the game reports no player killer.
            m.updateLastHit(p, d);
        }
    }



}
