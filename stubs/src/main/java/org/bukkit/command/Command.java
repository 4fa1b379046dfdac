/** Stand-in for the Bukkit API, written for this project: a command that senders can run. */
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command is abstract and carries a name, usage and permission.
 */
public class Command {
}
