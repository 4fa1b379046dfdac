/** Stand-in for the Bukkit API, written for this project: a command that a plugin.yml declares. */
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public CommandExecutor getExecutor() {
		// Null until setExecutor; Bukkit falls back to the owning plugin.
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

}
