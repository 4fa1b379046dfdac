/** Stand-in for the Bukkit API, written for this project: what a player's click was. */
package org.bukkit.event.block;

public enum Action {
	/**
	 * Bukkit's Action also has LEFT_CLICK_AIR, LEFT_CLICK_BLOCK and PHYSICAL.
	 */
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
