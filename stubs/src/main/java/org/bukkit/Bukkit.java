/** Stand-in for the Bukkit API, written for this project: static access to the running stand-in server. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return server.scheduler;
	}

	/** A copy, so that players may leave while it is iterated. */
	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players.values());
	}

	/** The online player with this name ignoring case, else the first whose name starts with it. */
	public static Player getPlayer(String name) {
		for (Player p : server.players.values()) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		// First prefix match in join order; Bukkit instead picks the match closest in name length.
		for (Player p : server.players.values()) {
			if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
				return p;
			}
		}
		return null;
	}

}
