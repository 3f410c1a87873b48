package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Essentials plug-in: its users and its mute command, nothing more. */
public class Essentials extends JavaPlugin {

	private final Map<String, User> users = new HashMap<>();

	public User getUser(Player player) {
		return users.computeIfAbsent(player.getName(), name -> new User());
	}

	/** "mute <name> <N>m" mutes that player for N minutes; "mute <name>" lifts a mute, or mutes without end. */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player = args.length == 0 ? null : getServer().getPlayer(args[0]);
		if (player == null || args.length > 1 && !args[1].matches("\\d+m")) {
			return false;
		}
		User user = getUser(player);
		user.mutedUntil = args.length > 1 ? System.currentTimeMillis() + 60000 * Long.parseLong(args[1].replace("m", ""))
				: user.isMuted() ? 0 : Long.MAX_VALUE;
		return true;
	}
}
