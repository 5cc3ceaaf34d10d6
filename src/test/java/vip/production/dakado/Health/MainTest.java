/*
 * Drives the health plugin end to end through a console Server, typing lines as the console or as
 * a player ("a: ...") and checking the captured text, the players' health and the config.yml on
 * disk. The helpers share one Server and one output buffer per test. Setting server to null makes
 * the next run build a new Server, which enables the plugin again and so rereads a config edited
 * on disk.
 */
package vip.production.dakado.Health;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
	/**
	 * JUnit gives each test its own empty folder, so every test starts with no config.yml and the
	 * plugin writes the bundled one.
	 */
	@TempDir
	File folder;
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	Server server;

	/**
	 * The first call builds the Server, which enables the plugin and writes config.yml. The buffer
	 * is reset first, so the result holds only the text printed for these lines.
	 */
	String run(String... lines) throws Exception {
		if (server == null) {
			server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		}
		output.reset();
		for (String line : lines) {
			server.run(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	String config() throws Exception {
		return Files.readString(new File(folder, "DakadoHealth/config.yml").toPath());
	}

	/**
	 * A plain text replace: if from is not in the file, the file is written back unchanged.
	 */
	void edit(String from, String to) throws Exception {
		Files.writeString(new File(folder, "DakadoHealth/config.yml").toPath(), config().replace(from, to));
	}

	Player player(String name) {
		return server.getPlayer(name);
	}

	@Test
	void enableSavesConfigAndResetsDefaultHealthOutOfRange() throws Exception {
		// With no lines this only starts the Server, so config.yml exists before it is edited.
		run();
		for (String health : new String[] {"0", "1000000"}) {
			edit("defaulthealth: 20", "defaulthealth: " + health);
			// The next run builds a new Server whose enable reads the edited value; 0 and 1000000
			// both lie outside 1 to 999999, so health falls back to 20 and 20 is written back.
			server = null;
			run("join a");
			assertEquals(20, player("a").getMaxHealth());
			assertTrue(config().contains("defaulthealth: 20"));
		}
	}

	@Test
	void firstJoinGetsDefaultHealthReturningPlayerKeepsIt() throws Exception {
		run();
		edit("defaulthealth: 20", "defaulthealth: 50");
		server = null;
		run("join a");
		assertEquals(50, player("a").getMaxHealth());
		assertEquals(50, player("a").getHealth());
		// This second join of a counts as a return, so the max health of 30 set by hpset is kept
		// rather than set back to the default of 50.
		run("hpset a 30", "join a");
		assertEquals(30, player("a").getMaxHealth());
	}

	@Test
	void helpReloadsChangedConfigOnlyWithPermission() throws Exception {
		assertTrue(run("hphelp").contains("/hpreset <player>"));
		edit("usage: 'Pouziti:'", "usage: Zmena");
		// The Server is not rebuilt, so the edited usage text is only seen after the reload below.
		assertTrue(run("join a", "hpset a 1 2").contains("Pouziti: /hpset"));
		assertTrue(run("hphelp reload").contains("DakadoHealth plugin reloaded"));
		assertTrue(run("hpset a 1 2").contains("Zmena /hpset"));
		// Player a has no permission, so the reload argument is not acted on and the help text is
		// printed.
		assertTrue(run("a: hphelp reload").contains("[a]            DakadoHealth Help"));
	}

	@Test
	void increaseRaisesMaxHealthWithinLimitsAndChecksInput() throws Exception {
		// The default 20 plus 10 gives 30.
		assertTrue(run("join a", "join b", "hpincrease a 10").contains("Max HP hrace a nastaveno na 30.0"));
		// 30 plus 999970 is 1000000, one over the limit, so the max health stays 30.
		assertTrue(run("hpincrease a 999970").contains("nesmi byt vetsi nez 999999"));
		assertTrue(run("hpincrease a x").contains("Pocet musi byt cislo"));
		assertTrue(run("hpincrease a").contains("Pouziti: /hpincrease <hrac> <pocet>"));
		assertTrue(run("hpincrease c 1").contains("Hrac nebyl nalezen"));
		assertTrue(run("b: hpincrease a 1").contains("[b] \u00a7cNemas opravneni"));
		assertEquals(30, player("a").getMaxHealth());
	}

	@Test
	void stealLowersMaxHealthAndHealthButNotBelowOne() throws Exception {
		assertTrue(run("join a", "hpsteal a 5").contains("nastaveno na 15.0"));
		// 15 minus 15 would be 0, below the minimum of 1, so max health and health stay 15.
		assertTrue(run("hpsteal a 15").contains("nesmi byt mensi nez 1"));
		assertEquals(15, player("a").getMaxHealth());
		assertEquals(15, player("a").getHealth());
	}

	@Test
	void setWithinOneTo999999() throws Exception {
		assertTrue(run("join a", "hpset a 40").contains("nastaveno na 40.0"));
		assertTrue(run("hpset a 0").contains("nesmi byt mensi nez 1"));
		assertTrue(run("hpset a 1000000").contains("nesmi byt vetsi nez 999999"));
		assertEquals(40, player("a").getMaxHealth());
	}

	@Test
	void resetAndCheck() throws Exception {
		assertTrue(run("join a", "hpset a 40", "hpcheck a").contains(" ma max HP \u00a7940.0"));
		assertTrue(run("hpreset a").contains("Max HP bylo resetovano hraci a"));
		assertEquals(20, player("a").getMaxHealth());
	}

	@Test
	void healSelfOthersAndFromConsole() throws Exception {
		// Only a gets hp.heal; the console sender reports every permission as held, so plain lines
		// below act with full rights.
		run("join a", "join b", "perm a hp.heal");
		player("a").setHealth(5);
		player("a").setFoodLevel(5);
		assertTrue(run("a: hpheal").contains("[a] \u00a7aByl jsi vylecen"));
		assertEquals(20, player("a").getHealth());
		assertEquals(20, player("a").getFoodLevel());
		player("b").setHealth(5);
		assertTrue(run("a: hpheal b").contains("Nemas opravneni lecit ostatni hrace"));
		assertEquals(5, player("b").getHealth());
		assertTrue(run("b: hpheal").contains("[b] \u00a7cNemas opravneni"));
		assertTrue(run("hpheal").contains("Z konzole pouzij: /hpheal <hrac>"));
		assertTrue(run("hpheal b").contains("Vylecil jsi hrace 'b'"));
		assertEquals(20, player("b").getHealth());
	}
}
