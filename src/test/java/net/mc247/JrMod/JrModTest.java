/*
 * Runs the JrMod plug-in end to end. Before each test its files are deleted, and a fresh Server
 * enables Essentials and the plug-in named by the test classpath's plugin.yml, with mod1 and
 * player1 joined. Commands go through type, which returns the printed replies, and muted reads
 * player1's state from Essentials, so each test checks both what was said and what took effect.
 */
package net.mc247.JrMod;

import static org.junit.Assert.*;

import com.earth2me.essentials.Essentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

public class JrModTest {

	private final File folder = new File("plugins/JrMod");
	private Server server;
	private Player mod;

	@Before
	public void start() throws ReflectiveOperationException {
		// Removing both files makes each test start with a newly written config and with no mutes
		// saved by an earlier test.
		new File(folder, "config.yml").delete();
		new File(folder, "playerdata.yml").delete();
		server = new Server();
		server.load(getClass().getClassLoader());
		mod = server.join("mod1");
		server.join("player1");
	}

	/**
	 * Senders print each message as "[name] message" to System.out. Swapping the stream for one
	 * dispatch captures every reply that command produced, whoever received it.
	 */
	private String type(CommandSender sender, String line) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		server.dispatchCommand(sender, line);
		System.setOut(stdout);
		return out.toString();
	}

	private boolean muted() {
		return ((Essentials) server.getPluginManager().getPlugin("Essentials")).getUser(server.getPlayer("player1")).isMuted();
	}

	@Test
	public void jmuteMutesBroadcastsAndIsSavedOnStop() {
		assertTrue(new File(folder, "config.yml").exists());
		// A "[player1] " line shows that a message reached player1, not only the moderator.
		assertTrue(type(mod, "jmute player1 10").contains("[player1] "));
		assertTrue(muted());
		server.stop();
		FileConfiguration data = YamlConfiguration.loadConfiguration(new File(folder, "playerdata.yml"));
		assertEquals("mod1", data.getString("mutes.player1.mod"));
		// getString uses toString, so a stored integer 10 also reads as "10".
		assertEquals("10", data.getString("mutes.player1.mute"));
		assertNotNull(data.getString("mutes.player1.time"));
	}

	@Test
	public void jmuteRefusals() {
		server.join("admin1", "jrmod.unmutable");
		assertTrue(type(mod, "jmute player1").contains("Invalid number of arguments"));
		assertTrue(type(mod, "jmute ghost 10").contains("is not online!"));
		// 15 is outside the default durations, so the reply lists the allowed ones.
		assertTrue(type(mod, "jmute player1 15").contains("[5, 10, 30]"));
		assertTrue(type(mod, "jmute admin1 10").contains("is not mutable by you!"));
		assertFalse(muted());
		type(mod, "jmute player1 10");
		assertTrue(type(mod, "jmute player1 10").contains("is already muted!"));
	}

	@Test
	public void junmuteIsLeftToTheRecordedModeratorOrAnOverride() {
		type(mod, "jmute player1 10");
		type(server.join("mod2"), "junmute player1");
		assertTrue(muted());
		type(mod, "junmute player1");
		assertFalse(muted());
		type(mod, "jmute player1 10");
		type(server.join("admin2", "jrmod.override"), "junmute player1");
		assertFalse(muted());
		// The console sender passes every permission check.
		type(server.getConsoleSender(), "jmute player1 5");
		assertTrue(muted());
		type(server.getConsoleSender(), "junmute player1");
		assertFalse(muted());
	}

	@Test
	public void jreloadTakesTheChangedConfig() throws IOException {
		type(mod, "jmute player1 15");
		// Until this rewrite 15 is refused, as in jmuteRefusals; only after jreload does the same
		// command mute.
		Files.write(new File(folder, "config.yml").toPath(), "mutes: [15]\n".getBytes());
		type(mod, "jreload");
		type(mod, "jmute player1 15");
		assertTrue(muted());
	}
}
