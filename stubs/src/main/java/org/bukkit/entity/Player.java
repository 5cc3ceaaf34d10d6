// Stand-in for the Bukkit server API: a player, who keeps its health, food level and permission nodes.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final Set<String> permissions = new HashSet<>();
	private double health = 20;
	private double maxHealth = 20;
	private int foodLevel = 20;
	private boolean joined;
	private boolean playedBefore;

	public Player(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public void join() {
		playedBefore = joined;
		joined = true;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	@Override
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public String getName() {
		return name;
	}

	public double getHealth() {
		return health;
	}

	/**
	 * No range check here; Bukkit throws IllegalArgumentException for health below 0 or above the
	 * max health.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(double maxHealth) {
		this.maxHealth = maxHealth;
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}
}
