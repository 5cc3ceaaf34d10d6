// Stand-in for the Bukkit server API: a plugin that the server loaded.
package org.bukkit.plugin;

public interface Plugin {
}
