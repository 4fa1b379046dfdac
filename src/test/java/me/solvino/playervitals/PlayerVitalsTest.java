/*
 * Drives the plugin end to end: start builds a Server rooted in a fresh temporary folder and loads
 * the compiled plugin from target/classes, then each test types lines through run and compares the
 * console text it captures. Tests also seed and read the plugin's counter maps on main directly,
 * so start must come first; join starts the server when needed. Time passes only through "wait N",
 * which runs N * 20 ticks. The expected counters follow from each counter gaining 1 on join and 1
 * per waited second.
 */
package me.solvino.playervitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin's jobs, loaded from its plugin.yml by the stand-in server and driven by typed lines.
 */
public class PlayerVitalsTest {

	/**
	 * JUnit makes a new folder for each test and deletes it after, so every test starts without a
	 * config.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;
	/**
	 * Null until start; join checks it so the server is started once per test.
	 */
	Main main;

	/**
	 * Creating a Server makes it the one Bukkit's static methods return, so each test talks to its
	 * own server; the returned file sits in the data folder named by plugin.yml.
	 */
	File start() throws Exception {
		server = new Server(folder.getRoot());
		main = (Main) server.load(new File("target/classes"));
		return new File(folder.getRoot(), "PlayerVitals/config.yml");
	}

	/** Runs the lines and returns what the server printed. */
	String run(String... lines) {
		// A new autoflushing buffer per call means the result holds only what these lines printed.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		server.out = new PrintStream(out, true);
		for (String line : lines) {
			server.handle(line);
		}
		return out.toString();
	}

	/**
	 * The line is a name followed by permissions, and the player is looked up by that first word.
	 */
	Player join(String line) throws Exception {
		if (main == null) {
			start();
		}
		run("join " + line);
		return server.players.get(line.split(" ")[0]);
	}

	/** A message as the player sees it, with its '&' codes turned into the game's. */
	static String said(String name, String text) {
		// Unlike ChatColor, this replaces every '&', so texts given here must use '&' only before
		// a code; the '\n' assumes println ends lines with a newline.
		return "[" + name + "] " + text.replace('&', '\u00a7') + "\n";
	}

	/**
	 * Joined into one string so a failure shows both numbers; a player with no counter reads as
	 * null.
	 */
	void counters(String name, int sleep, int thirst) {
		assertEquals(sleep + " " + thirst, main.sleep.get(name) + " " + main.thirst.get(name));
	}

	/** Hurts the player until a bleed starts; each hit starts one about half the time. */
	String bleed(String name) {
		// Zero damage leaves health unchanged; after 100 hits without a bleed it gives up, and the
		// caller's later checks fail instead.
		String out = "";
		for (int i = 0; i < 100 && !main.bleeding.containsKey(name); i++) {
			out += run("damage " + name + " 0");
		}
		return out;
	}

	@Test
	public void firstStartWritesDefaultsAndRegisters() throws Exception {
		// With no config.yml present, the plugin is expected to write its defaults at start; the
		// two damage values are checked only by their sum, 2.
		YamlConfiguration c = YamlConfiguration.loadConfiguration(start());
		assertEquals("&c&l&nI am extremely tired and need sleep soon.", c.getString("message.sleep.60"));
		assertEquals(2, c.getInt("effect.thirst.damage") + c.getInt("effect.bleeding.damage"));
		assertEquals("23:59", c.getString("time"));
		// Alice holds only the bypass permission, and the list she gets names only /pv bypass.
		join("Alice playervitals.bypass");
		counters("Alice", 1, 1);
		String list = said("Alice", "&7&l### Available Commands ###")
				+ said("Alice", "&7/pv bypass - &eToggle bypassing all PlayerVitals effects.") + said("Alice", "&7&l###");
		// Both names reach one command because load registers a declared command under its name
		// and each alias, in lower case.
		assertEquals(list, run("cmd Alice pv"));
		assertEquals(list, run("cmd Alice playervitals"));
	}

	@Test
	public void startWithConfigKeepsItAndLoadsCounters() throws Exception {
		File config = new File(folder.newFolder("PlayerVitals"), "config.yml");
		Files.write(config.toPath(), ("message:\n  sleep:\n    '20': Sleepy\n"
				+ "data:\n  sleep:\n    Alice: 5\n  thirst:\n    Alice: 7\n  bleeding:\n    Bob: 3\n").getBytes());
		start();
		// Nobody is online, so the loaded counters land in the _inactive maps.
		assertEquals("{Alice=5} {Alice=7} {Bob=3}", main.sleep_inactive + " " + main.thirst_inactive + " " + main.bleeding_inactive);
		// The data section is expected to be gone from the file, leaving the message section
		// exactly as written.
		assertEquals("message:\n  sleep:\n    '20': Sleepy\n", new String(Files.readAllBytes(config.toPath())));
	}

	@Test
	public void stopKicksPlayersAndStoresCounters() throws Exception {
		File config = start();
		join("Alice");
		main.bleeding_inactive.put("Bob", 4);
		// Stop's only output is the kick; Alice's counters are 3, that is 1 from joining plus 2
		// waited seconds.
		assertEquals("Alice was kicked: Server Restarting!\n", run("wait 2", "stop"));
		assertTrue(server.players.isEmpty());
		YamlConfiguration c = YamlConfiguration.loadConfiguration(config);
		assertEquals("3 3 4", c.getInt("data.sleep.Alice") + " " + c.getInt("data.thirst.Alice") + " " + c.getInt("data.bleeding.Bob"));
	}

	@Test
	public void joinRestoresAndQuitStoresCounters() throws Exception {
		start();
		main.sleep_inactive.put("Alice", 100);
		main.thirst_inactive.put("Alice", 50);
		main.bleeding_inactive.put("Alice", 2);
		Player alice = join("Alice");
		counters("Alice", 101, 51);
		// 19 is one below the starting 20, so a restored bleed is expected to hurt right after
		// join.
		assertEquals(19, alice.getHealth(), 0);
		run("quit Alice", "wait 3");
		// Three seconds offline leave sleep and thirst where quitting left them.
		assertEquals("{Alice=101} {Alice=51} {Alice=3}", main.sleep_inactive + " " + main.thirst_inactive + " " + main.bleeding_inactive);
		assertTrue(main.sleep.isEmpty() && main.thirst.isEmpty() && main.bleeding.isEmpty());
	}

	@Test
	public void sleepCounterWarnsThenSlows() throws Exception {
		start();
		// 1199 plus the 1 from joining reaches 1200, the first warning.
		main.sleep_inactive.put("Alice", 1199);
		Player alice = join("Alice");
		// Read from the player's list because the output of join went to the run inside join.
		assertEquals("I am tired.", alice.messages.get(0));
		// Each value sits one below the next warning (2400, then 3600), so one second reaches it.
		main.sleep.put("Alice", 2399);
		assertEquals(said("Alice", "&eI am very tired, and need to sleep."), run("wait 1"));
		main.sleep.put("Alice", 3599);
		assertEquals(said("Alice", "&c&l&nI am extremely tired and need sleep soon."), run("wait 1"));
		assertEquals(0.1f, alice.getWalkSpeed(), 0);
	}

	@Test
	public void thirstWarnsThenHurts() throws Exception {
		start();
		// 299 plus the 1 from joining reaches 300, the first thirst warning.
		main.thirst_inactive.put("Alice", 299);
		Player alice = join("Alice");
		assertEquals("I feel like having a sip of water.", alice.messages.get(0));
		main.thirst.put("Alice", 599);
		assertEquals(said("Alice", "&eI need something to drink."), run("wait 1"));
		main.thirst.put("Alice", 899);
		String dehydrated = said("Alice", "&c&l&nI am dehydrated and need to drink now.");
		assertEquals(dehydrated, run("wait 1"));
		run("wait 3");
		assertEquals(17, alice.getHealth(), 0);
		// Once the counter is back below 900, reaching it again warns again.
		main.thirst.put("Alice", 0);
		run("wait 1");
		main.thirst.put("Alice", 899);
		assertEquals(dehydrated, run("wait 1"));
	}

	@Test
	public void waterBottleQuenchesThirstAndOtherPotionsDoNothing() throws Exception {
		Player alice = join("Alice");
		// Slot 0 gets one potion with data 8193 and slot 1 two with data 0.
		run("give Alice POTION 1 8193", "give Alice POTION 2 0", "wait 5");
		assertEquals("The click went through.\n", run("click Alice air"));
		assertEquals(said("Alice", "You've drunk water and is no longer thirsty.") + "The click was cancelled.\n",
				run("hold Alice 1", "click Alice air"));
		// Sleep 6 is 1 from joining plus 5 seconds; drinking reset thirst to 0.
		counters("Alice", 6, 0);
		// Only slot 1's stack of 2 lost a bottle.
		assertEquals("1 1", alice.getInventory().items[0].getAmount() + " " + alice.getInventory().items[1].getAmount());
	}

	@Test
	public void hurtPlayerBleedsEachSecond() throws Exception {
		Player alice = join("Alice");
		assertTrue(bleed("Alice").endsWith(said("Alice", "You are now bleeding.")));
		assertEquals(said("Alice", "&cYou are bleeding, find bandages."), run("wait 10"));
		// 20 - 10: one point for each of the ten seconds, with a single warning printed.
		assertEquals(10, alice.getHealth(), 0);
	}

	@Test
	public void bandageStopsBleedingOnlyWhileBleeding() throws Exception {
		Player alice = join("Alice playervitals.bandage");
		run("cmd Alice pv bandage 2");
		// With no bleed the bandage click is cancelled, says nothing and keeps both bandages.
		assertEquals("The click was cancelled.\n", run("click Alice air"));
		bleed("Alice");
		assertEquals(said("Alice", "You've used a bandage and stopped your bleeding.") + "The click was cancelled.\n",
				run("click Alice air"));
		assertEquals(1, alice.getInventory().items[0].getAmount());
		// A second bleed at once still hurts once a second.
		bleed("Alice");
		double health = alice.getHealth();
		run("wait 10");
		// Exactly ten, so the bleed the bandage stopped adds no hits of its own.
		assertEquals(health - 10, alice.getHealth(), 0);
	}

	@Test
	public void bedBlindsHoldsInPlaceThenRests() throws Exception {
		Player alice = join("Alice");
		run("wait 3");
		assertEquals("The click was cancelled.\n", run("click Alice BED_BLOCK"));
		assertEquals(0, alice.getWalkSpeed(), 0);
		assertTrue(alice.getActivePotionEffects().toString().contains("BLINDNESS"));
		// The first move stays within block 0 0 0 and stands; the second, three blocks over, is
		// sent back.
		run("move Alice 0.5 0 0.5", "move Alice 3 0 0.5");
		assertEquals("0.5 0.0 0.5", alice.getLocation().toString());
		run("wait 5", "move Alice 3 0 0.5");
		assertEquals("3.0 0.0 0.5", alice.getLocation().toString());
		assertEquals(0.2f, alice.getWalkSpeed(), 0);
		// Resting brought the counter down from 4.
		assertTrue(main.sleep.get("Alice") < 2);
		// Quitting mid-sleep restores the walk speed at once and leaves no counter behind.
		run("click Alice BED_BLOCK", "quit Alice");
		assertEquals(0.2f, alice.getWalkSpeed(), 0);
		run("wait 5");
		assertTrue(main.sleep.isEmpty());
	}

	@Test
	public void deathEndsBleedingAndResetsCounters() throws Exception {
		join("Alice");
		run("wait 5");
		bleed("Alice");
		// 100 damage takes health below 0, so the player dies, firing the death event, and revives
		// at 20.
		run("damage Alice 100");
		assertFalse(main.bleeding.containsKey("Alice"));
		counters("Alice", 0, 0);
	}

	@Test
	public void bypassTogglesAndFreezesCounters() throws Exception {
		join("Alice playervitals.bypass");
		run("wait 2");
		// While bypassing, five seconds leave the counters at 3; once it is off, one second adds
		// 1.
		assertEquals(said("Alice", "&aYou are now bypassing PlayerVitals' effects."), run("cmd Alice pv bypass", "wait 5"));
		counters("Alice", 3, 3);
		assertEquals(said("Alice", "&cYou are no longer bypassing PlayerVitals' effects."), run("cmd Alice pv bypass", "wait 1"));
		counters("Alice", 4, 4);
	}

	@Test
	public void healResetsNamedOrAllOnlinePlayers() throws Exception {
		join("Alice playervitals.heal");
		join("Bob");
		run("wait 5");
		bleed("Bob");
		assertEquals(said("Alice", "&7&lUsage: &e/pv heal <player|all>"), run("cmd Alice pv heal"));
		assertEquals(said("Alice", "You reset Bob's PlayerVitals' effects.") + said("Bob", "Alice has reset all PlayerVitals' effects on you."),
				run("cmd Alice pv heal bo"));
		counters("Bob", 0, 0);
		assertFalse(main.bleeding.containsKey("Bob"));
		assertEquals(said("Alice", "&4ERROR: Target player doesn't exist."), run("cmd Alice pv heal Carl"));
		// Heal all prints several lines; only the last, to the caller, is checked.
		assertTrue(run("cmd Alice pv heal all").endsWith(said("Alice", "You reset everyone's PlayerVitals effect..")));
		counters("Alice", 0, 0);
	}

	@Test
	public void bandageCommandGivesNamedPapers() throws Exception {
		Player alice = join("Alice playervitals.bandage");
		assertEquals(said("Alice", "You've been given 3 bandage(s)."), run("cmd Alice pv bandage 3"));
		// The two commands without a valid count add one paper between them, in slot 1; slot 2
		// stays empty.
		run("cmd Alice pv bandage", "cmd Alice pv bandage x");
		String bandage = ", data 0, named Bandage, lore [Stops bleeding]";
		assertEquals("[PAPER x3" + bandage + ", PAPER x1" + bandage + ", null]",
				Arrays.asList(alice.getInventory().items).subList(0, 3).toString());
	}

	@Test
	public void commandsWithoutRightsGetNoAnswer() throws Exception {
		Player bob = join("Bob");
		assertEquals("", run("cmd console pv", "cmd console pv heal all", "cmd Bob pv bypass", "cmd Bob pv heal",
				"cmd Bob pv heal all", "cmd Bob pv bandage 2", "wait 5"));
		// 1 from joining plus 5 seconds: no heal reset anything.
		counters("Bob", 6, 6);
		assertNull(bob.getInventory().items[0]);
	}

}
