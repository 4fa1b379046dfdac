/*
 * Entry point of the plugin: it holds the shared per-player state and keeps it in config.yml
 * between runs. onEnable stores the instance for the static getter and loads the file, writing
 * defaults only when the file is absent. It then registers the listener and command, and reads
 * saved counters into the *_inactive maps. Player names key every map: the live maps hold counters
 * of online players, the inactive maps hold counters of players who left, and the listener moves
 * entries between them on join and quit. onDisable writes only the inactive maps back under
 * data.*, so live values must reach them first.
 */
package me.solvino.playervitals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private static Main main;

	public static Main getMain() {
		return main;
	}

	static File configFile;
	public FileConfiguration config;

	/**
	 * Live counters in seconds. Bleeding counts 0 to 9 between warnings, while sleep and thirst
	 * count up from 0 since their last reset.
	 */
	public HashMap<String, Integer> bleeding = new HashMap<String, Integer>();
	public HashMap<String, Integer> sleep = new HashMap<String, Integer>();
	public HashMap<String, Integer> thirst = new HashMap<String, Integer>();

	/**
	 * Counters of offline players. They are filled on quit and from the file on enable, and
	 * emptied back into the live maps on join.
	 */
	public HashMap<String, Integer> bleeding_inactive = new HashMap<String, Integer>();
	public HashMap<String, Integer> sleep_inactive = new HashMap<String, Integer>();
	public HashMap<String, Integer> thirst_inactive = new HashMap<String, Integer>();

	/**
	 * Names toggled by /pv bypass. The ticks skip counting and damage for these names but keep
	 * rescheduling.
	 */
	public ArrayList<String> bypassed = new ArrayList<String>();

	@Override
	public void onEnable() {
		// Must run before the listener and command are built, because both read getMain() in their
		// field initializers.
		main = this;
		configFile = new File(getDataFolder(), "config.yml");
		config = YamlConfiguration.loadConfiguration(configFile);
		// Defaults are added only for a new file. An existing file that lacks a key is not filled
		// in, so getString for that key returns null.
		if (!configFile.exists()) {
			loadConfig();
		}
		Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
		getCommand("playervitals").setExecutor(new PlayerVitalsCommand());
		retrieveData();
	}

	@Override
	public void onDisable() {
		// Kicking first sends each player through the quit handler, which moves live values into
		// the inactive maps that storeData writes.
		for (Player p : Bukkit.getOnlinePlayers()) {
			p.kickPlayer("Server Restarting!");
		}
		storeData();
	}

	public void saveConfigFile() {
		try {
			config.save(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadConfig() {
		// sleep
		config.addDefault("message.sleep.20", "I am tired.");
		config.addDefault("message.sleep.40", "&eI am very tired, and need to sleep.");
		config.addDefault("message.sleep.60", "&c&l&nI am extremely tired and need sleep soon.");

		// thirst
		config.addDefault("message.thirst.5", "I feel like having a sip of water.");
		config.addDefault("message.thirst.10", "&eI need something to drink.");
		config.addDefault("message.thirst.15", "&c&l&nI am dehydrated and need to drink now.");
		config.addDefault("message.thirst.sated", "You've drunk water and is no longer thirsty.");
		config.addDefault("effect.thirst.damage", 1);

		// bleeding
		config.addDefault("message.bleeding.procc", "You are now bleeding.");
		config.addDefault("message.bleeding.10", "&cYou are bleeding, find bandages.");
		config.addDefault("effect.bleeding.damage", 1);

		// cmd messages
		config.addDefault("message.bypass.off", "&cYou are no longer bypassing PlayerVitals' effects.");
		config.addDefault("message.bypass.on", "&aYou are now bypassing PlayerVitals' effects.");

		// heal
		config.addDefault("message.heal.target", "%sender has reset all PlayerVitals' effects on you.");
		config.addDefault("message.heal.sender", "You reset %target's PlayerVitals' effects.");
		config.addDefault("message.heal.all", "You reset everyone's PlayerVitals effect..");

		// bandage
		config.addDefault("message.bandage.given", "You've been given %amount bandage(s).");
		config.addDefault("message.bandage.used", "You've used a bandage and stopped your bleeding.");

		config.addDefault("time", "23:59");

		// copyDefaults turns the added defaults into real values, so save writes them into the new
		// file.
		config.options().copyDefaults(true);
		saveConfigFile();
	}

	public void storeData() {
		for (String key : bleeding_inactive.keySet()) {
			config.set("data.bleeding." + key, bleeding_inactive.get(key));
		}
		for (String key : thirst_inactive.keySet()) {
			config.set("data.thirst." + key, thirst_inactive.get(key));
		}
		for (String key : sleep_inactive.keySet()) {
			config.set("data.sleep." + key, sleep_inactive.get(key));
		}
		saveConfigFile();
	}

	public void retrieveData() {
		// Each section is optional; with no saved data the inactive map stays empty.
		if (config.getConfigurationSection("data.bleeding") != null) {
			Set<String> bleeding_keys = config.getConfigurationSection("data.bleeding").getKeys(false);
			for (String key : bleeding_keys) {
				int i = config.getInt("data.bleeding." + key);
				bleeding_inactive.put(key, i);
			}
		}
		if (config.getConfigurationSection("data.thirst") != null) {
			Set<String> thirst_keys = config.getConfigurationSection("data.thirst").getKeys(false);
			for (String key : thirst_keys) {
				int i = config.getInt("data.thirst." + key);
				thirst_inactive.put(key, i);
			}
		}
		if (config.getConfigurationSection("data.sleep") != null) {
			Set<String> sleep_keys = config.getConfigurationSection("data.sleep").getKeys(false);
			for (String key : sleep_keys) {
				int i = config.getInt("data.sleep." + key);
				sleep_inactive.put(key, i);
			}
		}
		// The data sections are cleared and saved right after loading, so the file holds no
		// counters while the server runs; storeData writes them again on disable.
		config.set("data.sleep", null);
		config.set("data.thirst", null);
		config.set("data.bleeding", null);
		saveConfigFile();
	}

}
