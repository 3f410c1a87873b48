/*
 * Unlike Bukkit's Server, which is an interface, this is a class that enables each plug-in from
 * its plugin.yml and hands a command line's first word to the plug-in that declared it. It also
 * has a main that reads player lines from standard input.
 */
package org.bukkit;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit server: runs Essentials' stand-in and the plug-ins loaded, for players who type commands. */
public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE") {
		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server() {
		Bukkit.server = this;
		enable(new Essentials(), new Yaml().load("{name: Essentials, commands: {mute: {}}}"));
	}

	/** Enables the main class of the loader's plugin.yml. */
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		enable((JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance(), description);
	}

	private void enable(JavaPlugin plugin, Map<String, Object> description) {
		((Map<?, ?>) description.get("commands")).keySet().forEach(name -> commands.put((String) name, plugin));
		String name = (String) description.get("name");
		pluginManager.plugins.put(name, plugin);
		plugin.enable(name);
	}

	public void stop() {
		pluginManager.plugins.values().forEach(JavaPlugin::onDisable);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Only an exact name is found here, unlike a Bukkit server, whose getPlayer also matches a
	 * case-insensitive prefix of a name.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	/** Runs the line's first word, a command, with the rest as its arguments. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if (plugin == null) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public Player join(String name, String... permissions) {
		return players.computeIfAbsent(name, key -> new Player(name, permissions));
	}

	/** Loads the jars given, then reads "join <name> [permission ...]", "<name> /<command>", "/<command>", "stop". */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String jar : args) {
			server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			String[] words = line.split(" ");
			CommandSender sender = line.startsWith("/") ? server.console : server.getPlayer(words[0]);
			if (words[0].equals("join") && words.length > 1) {
				server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
			} else if (sender != null && line.contains("/")) {
				server.dispatchCommand(sender, line.substring(line.indexOf('/') + 1));
			} else {
				System.out.println("Unknown line: " + line);
			}
		}
		server.stop();
	}
}
