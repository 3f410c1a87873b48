package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/** Stand-in for a Bukkit server player: a sender with the permissions given when it joined. */
public class Player extends CommandSender {

	public Player(String name, String... permissions) {
		super(name, permissions);
	}
}
