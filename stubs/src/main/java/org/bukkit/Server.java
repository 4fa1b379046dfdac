/**
 * Stand-in for a Bukkit game server, written for this project: loads one plugin jar through its
 * plugin.yml and drives it with players, events, commands and ticks, one typed line an action.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public PrintStream out = System.out;
	public final Map<String, Player> players = new LinkedHashMap<>();
	final PluginManager pluginManager = new PluginManager();
	final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final File pluginsFolder;
	private JavaPlugin plugin;
	public final CommandSender console = message -> out.println("[console] " + message);

	/** The plugin's data folder will be pluginsFolder/NAME. */
	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	/** Loads the jar named first, then runs the typed lines until stop or the end of input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		try {
			server.load(new File(args.length > 0 ? args[0] : ""));
		} catch (IllegalArgumentException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
			server.handle(line == null ? "stop" : line);
		} while (line != null && !line.trim().equals("stop"));
	}

	/** Reads plugin.yml from a jar (or a folder of classes), creates its main class and enables it. */
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IllegalArgumentException("Not a plugin jar with a plugin.yml: " + jar);
		}
		Map<String, Object> description = new Yaml().load(yml.openStream());
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		// The commands section and each command's aliases must be present here, with aliases a
		// list; Bukkit allows both to be missing and an alias to be one string.
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		for (Map.Entry<?, ?> e : declared.entrySet()) {
			String name = (String) e.getKey();
			PluginCommand command = new PluginCommand();
			plugin.commands.put(name, command);
			commands.put(name.toLowerCase(), command);
			List<?> aliases = (List<?>) ((Map<?, ?>) e.getValue()).get("aliases");
			for (Object alias : aliases) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		// Only onEnable runs; Bukkit calls onLoad before it.
		plugin.onEnable();
		return plugin;
	}

	/** Runs one typed line; an unknown action, player or argument gets a one-line answer. */
	public void handle(String line) {
		String[] w = line.trim().split(" +");
		try {
			if (w[0].equals("stop")) {
				plugin.onDisable();
				return;
			}
			Player p = players.get(w[1]);
			if (w[0].equals("join")) {
				join(w[1], Arrays.copyOfRange(w, 2, w.length));
			} else if (w[0].equals("wait")) {
				scheduler.runTicks(Integer.parseInt(w[1]) * 20);
			} else if (w[0].equals("cmd") && w[1].equals("console")) {
				command(console, Arrays.copyOfRange(w, 2, w.length));
			} else if (p == null) {
				out.println("No such action or player online: " + line);
			} else if (w[0].equals("quit")) {
				quit(p);
			} else if (w[0].equals("cmd")) {
				command(p, Arrays.copyOfRange(w, 2, w.length));
			} else if (w[0].equals("give")) {
				int amount = w.length > 3 ? Integer.parseInt(w[3]) : 1;
				p.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), amount, w.length > 4 ? Short.parseShort(w[4]) : 0));
			} else if (w[0].equals("hold")) {
				p.getInventory().held = Integer.parseInt(w[2]);
			} else if (w[0].equals("click")) {
				boolean air = w[2].equals("air");
				PlayerInteractEvent click = new PlayerInteractEvent(p, air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
						air ? null : new Block(Material.valueOf(w[2])));
				pluginManager.callEvent(click);
				out.println(click.isCancelled() ? "The click was cancelled." : "The click went through.");
			} else if (w[0].equals("move")) {
				// The player is moved first; a handler may teleport them back to getFrom().
				Location to = new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
				// In Bukkit the player is still at getFrom while handlers run, and cancelling or
				// setTo decides where they end up.
				PlayerMoveEvent move = new PlayerMoveEvent(p, p.getLocation(), to);
				p.teleport(to);
				pluginManager.callEvent(move);
			} else if (w[0].equals("damage")) {
				pluginManager.callEvent(new EntityDamageEvent(p));
				p.damage(Double.parseDouble(w[2]));
			} else if (w[0].equals("show")) {
				out.println(p.getName() + ": health " + p.getHealth() + ", walk speed " + p.getWalkSpeed() + ", at "
						+ p.getLocation() + ", effects " + p.getActivePotionEffects() + ", held slot " + p.getInventory().held);
				ItemStack[] items = p.getInventory().items;
				for (int i = 0; i < items.length; i++) {
					if (items[i] != null && items[i].getType() != Material.AIR) {
						out.println("  slot " + i + ": " + items[i]);
					}
				}
			} else {
				out.println("No such action: " + line);
			}
		} catch (RuntimeException e) {
			out.println("Cannot read the line: " + line);
		}
	}

	/** A new player object comes online at 0 0 0; one of the same name before it goes offline. */
	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		players.put(name, player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getName());
	}

	/** Runs LABEL ARG... as the sender through the declared command, found by name or alias. */
	public void command(CommandSender sender, String[] line) {
		PluginCommand command = commands.get(line[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + line[0]);
			return;
		}
		try {
			// Goes straight to the executor: Bukkit first checks the permission plugin.yml
			// declares for the command, and sends its usage when onCommand returns false; this
			// stub does neither.
			command.getExecutor().onCommand(sender, command, line[0], Arrays.copyOfRange(line, 1, line.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

}
