/** Stand-in for the Bukkit API, written for this project: the game's colour codes. */
package org.bukkit;

/**
 * Only the translation is here; Bukkit's ChatColor is an enum of colour and format constants.
 */
public final class ChatColor {

	/** Turns each altChar followed by a colour or format code into the game's code character. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++) {
			char code = Character.toLowerCase(c[i + 1]);
			if (c[i] == altChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
				c[i] = '\u00a7';
				c[i + 1] = code;
			}
		}
		return new String(c);
	}

}
