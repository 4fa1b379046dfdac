/** Stand-in for the Bukkit API, written for this project: a player's 36 slots and the held one. */
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {

	public final ItemStack[] items = new ItemStack[36];
	public int held;

	/** Puts the item into the first empty slot, if there is one. */
	public void addItem(ItemStack item) {
		// Bukkit also merges the item into matching stacks first; this stub never does.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || items[i].getType() == Material.AIR) {
				items[i] = item;
				return;
			}
		}
	}

}
