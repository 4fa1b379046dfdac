/** Stand-in for the Bukkit API, written for this project: the potion effects the plugin gives. */
package org.bukkit.potion;

public enum PotionEffectType {
	BLINDNESS
}
