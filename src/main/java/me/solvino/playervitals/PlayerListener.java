/*
 * Tracks three per-player vitals, sleep, thirst and bleeding, through event handlers and
 * one-second tasks that reschedule themselves. Join moves a player's saved counters from Main's
 * inactive maps into the live maps and starts the three tick chains. Each chain reschedules every
 * 20 ticks until the player is offline, and quit moves the live values back. The ticks raise
 * counters and send config messages at fixed second counts, while drinking, bandages, beds and
 * death lower them and taking damage may start bleeding. The sleeping list links the bed handler
 * to the move handler, which holds sleepers in their block.
 */
package me.solvino.playervitals;

import java.util.ArrayList;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerListener implements Listener {

	Main main = Main.getMain();
	Messages msg = Messages.getInstance();

	/**
	 * Names marked when their sleep counter reached 3600 seconds.
	 */
	ArrayList<String> exhausted = new ArrayList<String>();
	/**
	 * Names in the five-second bed rest. The move handler freezes them, and quit restores their
	 * walk speed.
	 */
	ArrayList<String> sleeping = new ArrayList<String>();
	/**
	 * Names that already got the 900-second thirst message, so later ticks deal damage instead of
	 * repeating it.
	 */
	ArrayList<String> dehydrated = new ArrayList<String>();

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The saved count goes into the live map before the tick starts, so counting resumes from
		// it instead of from 0.
		if (main.sleep_inactive.containsKey(player.getName())) {
			int i = main.sleep_inactive.get(player.getName());
			main.sleep.put(player.getName(), i);
			main.sleep_inactive.remove(player.getName());
		}
		// Sleep, thirst and bleeding ticks start on every join, sleep and thirst from 0 when nothing
		// was stored; the bleeding tick hurts only while the player is bleeding.
		sleepTick(player);

		if (main.bleeding_inactive.containsKey(player.getName())) {
			int i = main.bleeding_inactive.get(player.getName());
			main.bleeding.put(player.getName(), i);
			main.bleeding_inactive.remove(player.getName());
		}
		bleedTick(player);

		if (main.thirst_inactive.containsKey(player.getName())) {
			int i = main.thirst_inactive.get(player.getName());
			main.thirst.put(player.getName(), i);
			main.thirst_inactive.remove(player.getName());
		}
		thirstTick(player);

	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// remove returns true only if the player was mid-rest. In that case walk speed goes back
		// from 0 to 0.2 here, because the delayed task restores it only for online players.
		if (sleeping.remove(player.getName())) {
			player.setWalkSpeed(0.2f);
		}

		// Each live counter moves to its inactive map, so offline players have no live entries and
		// Main.storeData can save them.
		if (main.bleeding.containsKey(player.getName())) {
			int i = main.bleeding.get(player.getName());
			main.bleeding_inactive.put(player.getName(), i);
			main.bleeding.remove(player.getName());
		}

		if (main.sleep.containsKey(player.getName())) {
			int i = main.sleep.get(player.getName());
			main.sleep_inactive.put(player.getName(), i);
			main.sleep.remove(player.getName());
		}

		if (main.thirst.containsKey(player.getName())) {
			int i = main.thirst.get(player.getName());
			main.thirst_inactive.put(player.getName(), i);
			main.thirst.remove(player.getName());
		}

	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// thirst
			if (player.getItemInHand().getType().equals(Material.POTION)
					&& player.getItemInHand().getData().getData() == 0) {
				// A potion whose data value is 0 resets thirst and is consumed one at a time.
				// Cancelling keeps the item from also being used normally.
				main.thirst.put(player.getName(), 0);
				msg.msg(player, main.config.getString("message.thirst.sated"));
				ItemStack is = player.getItemInHand();
				int amount = is.getAmount();
				if (amount > 1) {
					is.setAmount(amount - 1);
					player.setItemInHand(is);
				} else {
					player.setItemInHand(new ItemStack(Material.AIR));
				}
				event.setCancelled(true);
			}
			// bandage
			if (player.getItemInHand().getType().equals(Material.PAPER)) {
				ItemStack is = player.getItemInHand();
				if (is.hasItemMeta()) {
					ItemMeta im = is.getItemMeta();
					String dname = im.getDisplayName();
					if (dname.equalsIgnoreCase("bandage")) {
						if (main.bleeding.containsKey(player.getName())) {
							main.bleeding.remove(player.getName());
							msg.msg(player, main.config.getString("message.bandage.used"));
							int amount = is.getAmount();
							if (amount > 1) {
								is.setAmount(amount - 1);
								player.setItemInHand(is);
								player.updateInventory();
							} else {
								player.setItemInHand(new ItemStack(Material.AIR));
								player.updateInventory();
							}
						}
						event.setCancelled(true);
					}
				}
			}
			// sleep
			if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if (event.getClickedBlock().getType().equals(Material.BED_BLOCK)) {
					sleeping.add(player.getName());
					// Blindness lasts 100 ticks, the same 5 seconds as the delayed task, which
					// restores walk speed to 0.2 and resets the sleep counter if the player is still
					// online; quitting restores it at once. The counter is not reset before that.
					player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));
					player.setWalkSpeed(0.0f);
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
						@Override
						public void run() {
							sleeping.remove(player.getName());
							if (player.isOnline()) {
								player.setWalkSpeed(0.2f);
								main.sleep.put(player.getName(), 0);
							}
						}
					}, 20 * 5);

					// Cancelling keeps the click from also using the bed normally.
					event.setCancelled(true);
				}
			}
			// end sleep
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// Only a change of block coordinate sends the player back to the previous location, so
		// turning the head or moving inside one block is allowed. Example: x going from 10.2 to
		// 10.9 stays in block 10 and passes, while 11.1 is undone.
		if (sleeping.contains(player.getName())) {
			int FromX = event.getFrom().getBlockX();
			int FromY = event.getFrom().getBlockY();
			int FromZ = event.getFrom().getBlockZ();
			int ToX = event.getTo().getBlockX();
			int ToY = event.getTo().getBlockY();
			int ToZ = event.getTo().getBlockZ();
			if (ToX != FromX) {
				player.teleport(event.getFrom());
			}
			if (ToY != FromY) {
				player.teleport(event.getFrom());
			}
			if (ToZ != FromZ) {
				player.teleport(event.getFrom());
			}
		}
	}

	@EventHandler
	public void onPlayerDamage(EntityDamageEvent event) {
		if (event.getEntity() instanceof Player) {
			Player player = (Player) event.getEntity();
			if (!main.bleeding.containsKey(player.getName())) {
				// The upper bound of nextInt is exclusive, giving 0 to 100. The 50 values from 51
				// to 100 start bleeding, about a 49.5 percent chance per hit. A player already
				// bleeding is not rolled again, so the tick's own damage never resets the counter.
				int randomNum = ThreadLocalRandom.current().nextInt(0, 100 + 1);

				if (randomNum > 50) {
					main.bleeding.put(player.getName(), 0);
					msg.msg(player, main.config.getString("message.bleeding.procc"));
				}
			}
		}
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		// Death clears bleeding and zeroes any existing sleep and thirst counters, but the tick
		// chains keep running.
		if (main.bleeding.containsKey(player.getName())) {
			main.bleeding.remove(player.getName());
		}
		if (main.sleep.containsKey(player.getName())) {
			main.sleep.put(player.getName(), 0);
		}
		if (main.thirst.containsKey(player.getName())) {
			main.thirst.put(player.getName(), 0);
		}
	}

	// runs once per second while the player is online
	public void sleepTick(Player player) {
		if (player.isOnline()) {
			if (!main.bypassed.contains(player.getName())) {
				// A missing entry starts at 0. The counter is in seconds, so the checks below fire
				// at 1200, 2400 and 3600, that is 20, 40 and 60 minutes, matching the message
				// keys. Exact equality sends each message once per climb.
				if (!main.sleep.containsKey(player.getName())) {
					main.sleep.put(player.getName(), 0);
				}
				int i = main.sleep.get(player.getName());
				i++;
				main.sleep.put(player.getName(), i);
				if (i == 60 * 20) {
					String message = main.config.getString("message.sleep.20");
					msg.msg(player, message);
				}
				if (i == 60 * 40) {
					String message = main.config.getString("message.sleep.40");
					msg.msg(player, message);
				}
				if (i == 60 * 60) {
					String message = main.config.getString("message.sleep.60");
					msg.msg(player, message);
					// At 3600 the walk speed halves to 0.1. The bed task sets it back to 0.2 when
					// the counter resets.
					player.setWalkSpeed(0.1f);
					exhausted.add(player.getName());
				}
			}
			// The tick reschedules even for bypassed players, so counting resumes when bypass is
			// turned off. The chain stops only once isOnline is false.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					sleepTick(player);
				}
			}, 20);
		}
	}

	// runs once per second while the player is online
	public void thirstTick(Player player) {
		if (player.isOnline()) {
			if (!main.bypassed.contains(player.getName())) {
				if (!main.thirst.containsKey(player.getName())) {
					main.thirst.put(player.getName(), 0);
				}
				int i = main.thirst.get(player.getName());
				i++;
				main.thirst.put(player.getName(), i);
				// Thresholds of 300 and 600 seconds are 5 and 10 minutes, matching
				// message.thirst.5 and message.thirst.10.
				if (i == 60 * 5) {
					String message = main.config.getString("message.thirst.5");
					msg.msg(player, message);
				}
				if (i == 60 * 10) {
					String message = main.config.getString("message.thirst.10");
					msg.msg(player, message);
				}
				// From 900 seconds on, the first tick sends the message once and marks the player
				// dehydrated. Every later second deals effect.thirst.damage. Below 900 the mark goes.
				if (i >= 60 * 15) {
					String message = main.config.getString("message.thirst.15");
					if (!dehydrated.contains(player.getName())) {
						dehydrated.add(player.getName());
						msg.msg(player, message);
					} else {
						double damage = main.config.getDouble("effect.thirst.damage");
						player.damage(damage);
					}
				} else {
					dehydrated.remove(player.getName());
				}
			}
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					thirstTick(player);
				}
			}, 20);
		}
	}

	/**
	 * Runs once per second while online, but acts only when the player has a bleeding entry. Each
	 * second deals effect.bleeding.damage. The counter wraps from 10 back to 0 with a warning, so
	 * from 0 the message comes on every tenth second.
	 */
	public void bleedTick(Player player) {
		if (player.isOnline()) {
			if (!main.bypassed.contains(player.getName())) {
				if (main.bleeding.containsKey(player.getName())) {
					int i = main.bleeding.get(player.getName());
					i++;
					double damage = main.config.getDouble("effect.bleeding.damage");
					player.damage(damage);
					if (i == 10) {
						i = 0;
						String message = main.config.getString("message.bleeding.10");
						msg.msg(player, message);
					}

					main.bleeding.put(player.getName(), i);
				}
			}
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
				@Override
				public void run() {
					bleedTick(player);
				}
			}, 20);
		}
	}

}
