/*
 * Handles /playervitals for players only; other senders get no reply. The method always returns
 * true, so Bukkit never prints the command's usage. Subcommands are chosen first by argument count
 * and then by the first argument. bypass toggles the name in Main.bypassed, heal resets the live
 * counters in Main, and bandage gives named paper that PlayerListener accepts as a bandage. Each
 * subcommand checks its own permission and silently does nothing without it.
 */
package me.solvino.playervitals;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerVitalsCommand implements CommandExecutor {

	Main main = Main.getMain();
	Messages msg = Messages.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// With no arguments, only the help lines the player has permission for are shown, and
			// bandage is not listed.
			if (args.length == 0) {
				msg.msg(player, "&7&l### Available Commands ###");
				if (player.hasPermission("playervitals.bypass")) {
					msg.msg(player, "&7/pv bypass - &eToggle bypassing all PlayerVitals effects.");
				}
				if (player.hasPermission("playervitals.heal")) {
					msg.msg(player, "&7/pv heal <player|all> -&eReset all effects for selected player(s).");
				}
				msg.msg(player, "&7&l###");
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("bypass")) {
					if (player.hasPermission("playervitals.bypass")) {
						// A second call removes the name again, so the same command turns bypass
						// on and off.
						if (main.bypassed.contains(player.getName())) {
							main.bypassed.remove(player.getName());
							msg.msg(player, main.config.getString("message.bypass.off"));
						} else {
							main.bypassed.add(player.getName());
							msg.msg(player, main.config.getString("message.bypass.on"));
						}
					}
				} else if (args[0].equalsIgnoreCase("heal")) {
					if (player.hasPermission("playervitals.heal")) {
						msg.msg(player, "&7&lUsage: &e/pv heal <player|all>");
					}
				} else if (args[0].equalsIgnoreCase("bandage")) {
					if (player.hasPermission("playervitals.bandage")) {
						// The display name Bandage meets the listener's case-insensitive check;
						// the lore is not checked there.
						ItemStack bandage = new ItemStack(Material.PAPER);
						ItemMeta im = bandage.getItemMeta();
						im.setDisplayName("Bandage");
						ArrayList<String> lore = new ArrayList<String>();
						lore.add("Stops bleeding");
						im.setLore(lore);
						bandage.setItemMeta(im);
						player.getInventory().addItem(bandage);
						msg.msg(player, main.config.getString("message.bandage.given").replaceAll("%amount", "1"));
					}
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("heal")) {
					if (player.hasPermission("playervitals.heal")) {
						String target = args[1];
						// all sets sleep and thirst to 0 and removes bleeding for each online
						// player, creating entries where none existed. The sender is included, so
						// they get both the target message and the heal.all message.
						if (target.equalsIgnoreCase("all")) {
							for (Player p : Bukkit.getOnlinePlayers()) {
								main.sleep.put(p.getName(), 0);
								main.thirst.put(p.getName(), 0);
								main.bleeding.remove(p.getName());
								msg.msg(p, main.config.getString("message.heal.target")
										.replaceAll("%sender", player.getName()));
							}
							msg.msg(player, main.config.getString("message.heal.all"));
						} else {
							// A null result and an offline player both give the same error.
							Player p = Bukkit.getPlayer(target);
							if (p != null) {
								if (p.isOnline()) {
									main.sleep.put(p.getName(), 0);
									main.thirst.put(p.getName(), 0);
									main.bleeding.remove(p.getName());
									msg.msg(player,
											main.config.getString("message.heal.sender").replaceAll("%target", p.getName()));
									msg.msg(p, main.config.getString("message.heal.target").replaceAll("%sender",
											player.getName()));
								} else {
									msg.msg(player, "&4ERROR: Target player doesn't exist.");
								}
							} else {
								msg.msg(player, "&4ERROR: Target player doesn't exist.");
							}
						}
					}
				} else if (args[0].equalsIgnoreCase("bandage")) {
					if (player.hasPermission("playervitals.bandage")) {
						// A non-numeric amount gets the usage line and nothing is given. The amount
						// is not range-checked here.
						int amount;
						try {
							amount = Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							msg.msg(player, "&7&lUsage: &e/pv bandage <amount>");
							return true;
						}
						// Example: /pv bandage 3 gives one stack of 3 named papers, and the reply
						// replaces %amount with 3.
						ItemStack bandage = new ItemStack(Material.PAPER, amount);
						ItemMeta im = bandage.getItemMeta();
						im.setDisplayName("Bandage");
						ArrayList<String> lore = new ArrayList<String>();
						lore.add("Stops bleeding");
						im.setLore(lore);
						bandage.setItemMeta(im);
						player.getInventory().addItem(bandage);
						msg.msg(player, main.config.getString("message.bandage.given").replaceAll("%amount", amount+""));
					}
				}
			}
		}
		return true;
	}

}
