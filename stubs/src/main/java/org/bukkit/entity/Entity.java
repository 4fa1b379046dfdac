/** Stand-in for the Bukkit API, written for this project: anything that can be hurt. */
package org.bukkit.entity;

/**
 * No methods here, while Bukkit's Entity offers getLocation, teleport and many more.
 */
public interface Entity {
}
