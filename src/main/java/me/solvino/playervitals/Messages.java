/*
 * One shared instance is created when the class loads and returned by getInstance, so every caller
 * sends through the same object.
 */
package me.solvino.playervitals;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Sends the plugin's messages to players, with '&' colour codes turned into the game's.
 */
public class Messages {

	private static Messages instance = new Messages();

	public static Messages getInstance() {
		return instance;
	}

	public void msg(Player player, String message) {
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}

}
