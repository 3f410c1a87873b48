package org.bukkit;

/** Stand-in for the Bukkit server's chat colours, as colour codes. */
public final class ChatColor {

	public static final String RED = "\u00A7c";
	public static final String AQUA = "\u00A7b";
	public static final String GOLD = "\u00A76";
}
