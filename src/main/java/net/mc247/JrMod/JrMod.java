/*
 * Wraps the Essentials mute command with per-moderator ownership. /jmute checks that the target is
 * online, that the minutes value is one of the configured "mutes" entries, and that the target
 * lacks jrmod.unmutable and is not already muted. It then runs "mute <name> <n>m" as the console
 * and records the moderator, minutes and timestamp in playerdata.yml. /junmute lets only the
 * recorded moderator or a holder of jrmod.override dispatch "mute <name>" and checks whether the
 * mute was lifted. Player data is loaded lazily into one cached config, changed in memory, and
 * written to disk only in onDisable.
 */
package net.mc247.JrMod;

import com.earth2me.essentials.Essentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class JrMod extends JavaPlugin {
	
	/**
	 * In-memory copy of playerdata.yml, null until getPlayerData first loads it; writePlayerMute
	 * changes it and savePlayerData writes it out.
	 */
	private FileConfiguration playerData = null;
	private File playerDataFile = null;
	
	public void onEnable() {
		// Save default configuration
				
		this.saveDefaultConfig();
		
		// Loading here also sets playerDataFile, which savePlayerData needs before it will write
		// anything.
		getPlayerData();
		
		this.getLogger().info("JrMod has been loaded.");
	}
	
	public void onDisable() {
		
		savePlayerData();
		this.getLogger().info("JrMod has been unloaded.");
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("jmute")) {
			return cmdJmute(sender, cmd, label, args);
		} else if (cmd.getName().equalsIgnoreCase("junmute")) {
			return cmdJunmute(sender, cmd, label, args);
		} else if (cmd.getName().equalsIgnoreCase("jreload")){
			this.reloadConfig();
			// getPlayerData reloads only when the cache is null, so this call returns the data
			// already held in memory.
			getPlayerData();
			sender.sendMessage(ChatColor.RED + "[" + this.getConfig().getString("jrmodprefix") + "] " + ChatColor.AQUA + "Configuration reloaded.");
			return true;
		} else{
			return false;
		}
	}

	private boolean cmdJmute(CommandSender sender, Command cmd, String label, String[] args) {
		
		String isMuteValidResponse;
		String jrModPrefix;
		
		jrModPrefix = this.getConfig().getString("jrmodprefix");
		
		if(args.length == 2){
			//Plugin register
			Essentials ess = (Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials");
			
			Player target = getServer().getPlayer(args[0]);
			
			// Computed before the online check; on failure it holds the allowed values that are
			// shown in the error message.
			isMuteValidResponse = isMuteValid(args[1]);
			
			if(target == null){
				
				sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + args[0] + ChatColor.AQUA + " is not online!");
				return true;	
			} else if(isMuteValidResponse == "OK"){ 
				if(!target.hasPermission("jrmod.unmutable")){
					if(!ess.getUser(target).isMuted()){
						
						// Runs as the console so the caller's own permissions don't block the
						// mute; for example, args[1] "10" gives "mute Steve 10m".
						getServer().dispatchCommand( getServer().getConsoleSender(), "mute " + target.getName() + " " + args[1] + "m");
							
						// Mute state is read again after dispatch, so the record and the broadcast
						// happen only if the mute actually took effect.
						if(ess.getUser(target).isMuted()){
							// The broadcast setting is compared as text, so only the exact string
							// "true" enables it.
							if(this.getConfig().getString("broadcast").equals("true")){
								Bukkit.getServer().broadcastMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + sender.getName() + ChatColor.AQUA + " has muted " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " for " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " Minutes!");
							}
							writePlayerMute(target.getName(), sender.getName(), args[1]);
						} else{
							sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " was unable to be muted!");	
						}
						
						return true;
							
					} else {
						sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " is already muted!");
						return true;
					}
				} else{
					sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " is not mutable by you!");
					return true;
				}
			} else{
				sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + args[1] + ChatColor.AQUA + " is not a valid mute time! " + ChatColor.GOLD + "[" + isMuteValidResponse + "]");
				return true;
			}
	    } else{
	    	sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.AQUA + "Invalid number of arguments");
	    	// Returning false makes Bukkit show the command's usage text.
	    	return false;
	    }
	}
	
	private boolean cmdJunmute(CommandSender sender, Command cmd, String label, String[] args){
		
		String jrModPrefix;
		
		jrModPrefix = this.getConfig().getString("jrmodprefix");
		
		if(args.length == 1){
			//Plugin register
			Essentials ess = (Essentials) Bukkit.getServer().getPluginManager().getPlugin("Essentials");
			
			Player target = getServer().getPlayer(args[0]);
			
			if(target == null){
				
				sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + args[0] + ChatColor.AQUA + " is not online!");
				return true;	
			} else if(ess.getUser(target).isMuted() == true){
				// Unmuting is allowed with the override permission or when the sender's name
				// equals the recorded moderator. With no record, getString yields null, so only
				// override holders pass.
				if(!sender.hasPermission("jrmod.override") & !sender.getName().equals(getPlayerData().getString("mutes." + target.getName() + ".mod")) ){
					sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.AQUA + ChatColor.GOLD + getPlayerData().getString("mutes." + target.getName() + ".mod") + ChatColor.AQUA + " muted " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + ". You cannot unmute that player!");
					return true;
				} else {
				
					// With no duration given, the result is read back through isMuted below rather
					// than assumed.
					getServer().dispatchCommand( getServer().getConsoleSender(), "mute " + target.getName());
					
					
					if(ess.getUser(target).isMuted() == false){
						if(this.getConfig().getString("broadcast").equals("true")){
							Bukkit.getServer().broadcastMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + sender.getName() + ChatColor.AQUA + " has unmuted " + ChatColor.GOLD + target.getName());
						}
					} else{
						sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " was unable to be unmuted!");	
					}
					return true;
				}
			} else{
				sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.GOLD + target.getName() + ChatColor.AQUA + " is not muted!");	
				return true;
			}
			
		} else{
	    	sender.sendMessage(ChatColor.RED + "[" + jrModPrefix + "] " + ChatColor.AQUA + "Invalid number of arguments");
	    	return false;
		}
	}

	/**
	 * Returns "OK" at the first exact match. Otherwise it returns every configured value joined by
	 * ", ". For example, mutes [5, 10, 30] and input "7" give "5, 10, 30"; an empty list gives "".
	 */
	private String isMuteValid(String muteMinutes) {
		
		List<String> mutes;
		String returnString = "";

		mutes = this.getConfig().getStringList("mutes");

		for(String mute: mutes){
			if(mute.equals(muteMinutes)){
				return "OK";
			} else{
				if(returnString == ""){
					returnString = mute;
				} else{
					returnString = returnString + ", " + mute;
				}
			}
		}
		return returnString;
	}
	
	public void reloadPlayerData() {
	    if (playerDataFile == null) {
	    playerDataFile = new File(getDataFolder(), "playerdata.yml");
	    }
	    // A fresh config object replaces the cache each time, discarding unsaved changes.
	    playerData = YamlConfiguration.loadConfiguration(playerDataFile);
	
	    // Look for defaults in the jar
	    InputStream defConfigStream = getResource("playerdata.yml");
	    // Values bundled in the jar act as fallbacks for keys the file lacks.
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        playerData.setDefaults(defConfig);
	    }
	}
	
	public FileConfiguration getPlayerData() {
		if (playerData == null) {
			reloadPlayerData();
		}
		return playerData;
	}
	  
	public void savePlayerData() {
	    // Skips saving if the data was never loaded, since there is then no file path.
	    if (playerData == null || playerDataFile == null) {
	    return;
	    }
	    try {
	        getPlayerData().save(playerDataFile);
	    } catch (IOException ex) {
	        getLogger().log(Level.SEVERE, "Could not save player data to " + playerDataFile, ex);
	    }
	}
	
	/**
	 * Stores data under mutes.<target> as mod, mute and time. The minutes text is parsed as an
	 * int, so a non-numeric configured mute value would throw here.
	 */
	private void writePlayerMute(String target, String sender, String minutes){
		
		getPlayerData().set("mutes." + target + ".mod", sender);
		
		getPlayerData().set("mutes." + target + ".mute", Integer.parseInt(minutes));
		
		Date now = new Date();
		
		// Milliseconds since the epoch; this stays in memory until savePlayerData runs.
		getPlayerData().set("mutes." + target + ".time", now.getTime());
	}
}
