/** Stand-in for the Bukkit API, written for this project: an entity is about to be hurt. */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * No damage amount or cause and no cancelling, unlike Bukkit's event.
 */
public class EntityDamageEvent {

	private final Entity entity;

	public EntityDamageEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

}
