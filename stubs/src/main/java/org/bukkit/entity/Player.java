/** Stand-in for the Bukkit API, written for this project: a player on the stand-in server. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class Player implements Entity, CommandSender {

	private final String name;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<PotionEffect> effects = new ArrayList<>();
	public final List<String> messages = new ArrayList<>();
	private Location location = new Location(0, 0, 0);
	private float walkSpeed = 0.2f;
	private double health = 20;

	public Player(String name, String... permissions) {
		this.name = name;
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the names given at join count; Bukkit also applies permission defaults and operator
	 * status.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	/** Online while the server holds this very object under the name. */
	public boolean isOnline() {
		return Bukkit.getServer().players.get(name) == this;
	}

	public void kickPlayer(String reason) {
		Bukkit.getServer().out.println(name + " was kicked: " + reason);
		Bukkit.getServer().quit(this);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.items[inventory.held];
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void setItemInHand(ItemStack item) {
		inventory.items[inventory.held] = item;
	}

	public void updateInventory() {
	}

	public List<PotionEffect> getActivePotionEffects() {
		return effects;
	}

	/** The effect wears off after its duration in ticks. */
	public void addPotionEffect(PotionEffect effect) {
		effects.add(effect);
		Bukkit.getScheduler().scheduleSyncDelayedTask(null, () -> effects.remove(effect), effect.getDuration());
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public void setWalkSpeed(float walkSpeed) {
		this.walkSpeed = walkSpeed;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public double getHealth() {
		return health;
	}

	/** At no health left the player dies and is back at full health. */
	public void damage(double amount) {
		health -= amount;
		if (health <= 0) {
			Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
			health = 20;
		}
	}

}
