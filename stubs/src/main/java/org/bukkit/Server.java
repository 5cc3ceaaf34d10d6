// Stand-in for the Bukkit server API: a console server that loads the plugin named in plugin.yml,
// keeps the players who join and runs typed lines: "join <name>", "perm <name> <node>",
// "<name>: <command> [args]" (a player runs it) and "<command> [args]" (the console runs it).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final PrintStream out;
	private final CommandSender console;
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		this.console = new CommandSender() {
			public void sendMessage(String message) {
				out.println(message);
			}

			public boolean hasPermission(String node) {
				return true;
			}

			public String getName() {
				return "CONSOLE";
			}
		};
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		Server server = new Server(new File("plugins"), out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
	}

	public void run(String line) throws ReflectiveOperationException {
		CommandSender sender = console;
		int colon = line.indexOf(':');
		if (colon > 0) {
			sender = players.get(line.substring(0, colon).trim());
			if (sender == null) {
				out.println("Player " + line.substring(0, colon).trim() + " is not online");
				return;
			}
		}
		String[] words = line.substring(colon + 1).trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (sender == console && words[0].equals("join") && args.length == 1) {
			Player player = players.computeIfAbsent(args[0], name -> new Player(name, out));
			player.join();
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (sender == console && words[0].equals("perm") && args.length == 2 && players.containsKey(args[0])) {
			players.get(args[0]).addPermission(args[1]);
		} else if (commands.containsKey(words[0])) {
			plugin.onCommand(sender, new Command(words[0]), words[0], args);
		} else if (!words[0].isEmpty()) {
			sender.sendMessage("Unknown command");
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * An exact, case-sensitive lookup here, unlike Bukkit, whose getPlayer also matches a
	 * case-insensitive prefix of an online player's name; players are also never removed from the
	 * map.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}
}
