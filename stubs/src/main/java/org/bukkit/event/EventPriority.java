// Stand-in for the Bukkit server API: the order of event handlers (only the one the plugin names).
package org.bukkit.event;

public enum EventPriority {
	MONITOR
}
