// Stand-in for Bukkit's EntityDamageByEntityEvent: one player hits another; nothing here cancels a hit.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class EntityDamageByEntityEvent {

	/**
	 * Bukkit returns both as Entity, not as Player.
	 */
	private final Player damager, entity;

	public EntityDamageByEntityEvent(Player damager, Player entity) {
		this.damager = damager;
		this.entity = entity;
	}

	public boolean isCancelled() {
		return false;
	}

	public Player getDamager() {
		return damager;
	}

	public Player getEntity() {
		return entity;
	}
}
