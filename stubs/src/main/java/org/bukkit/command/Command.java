package org.bukkit.command;

/** Stand-in for a Bukkit server command. */
public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
