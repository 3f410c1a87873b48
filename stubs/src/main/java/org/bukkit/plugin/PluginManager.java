package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Bukkit server's plug-in manager: the enabled plug-ins by name. */
public class PluginManager {

	public final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}
}
