/** Stand-in for the Bukkit API, written for this project: the materials the plugin names. */
package org.bukkit;

/**
 * Bukkit's Material has a constant for every block and item.
 */
public enum Material {
	AIR, PAPER, POTION, BED_BLOCK
}
