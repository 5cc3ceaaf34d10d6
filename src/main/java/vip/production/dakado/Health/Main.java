/*
 * Bukkit plugin that lets staff change a player's maximum health through chat commands and gives
 * players on their first join a configured maximum health. onEnable reads and bounds the
 * configured default, then registers the class as its own listener so onJoin runs. Each health
 * command in onCommand checks the permission through hasPerm, checks the argument count and checks
 * that the target is online through verifyUser. It then calls setMHealth and turns the returned
 * errorType into a message. Most message texts come from config keys. The firstMHealth value read
 * at enable time is the one onJoin uses.
 */
package vip.production.dakado.Health;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	Logger log = Logger.getLogger("Minecraft");
	String notOnlineMsg = ChatColor.RED + "Hrac nebyl nalezen";
	String noPerm = ChatColor.RED + "Nemas opravneni pouzit tento prikaz.";
	/**
	 * Starts at 20, but onEnable replaces it with the bounded config value before any join event
	 * can reach onJoin.
	 */
	Integer firstMHealth = 20;
    public void onEnable(){
        saveDefaultConfig();
        // Bukkit's getInt returns 0 for a missing key, so a config without defaulthealth falls
        // into the below-1 branch and is rewritten to 20.
        this.firstMHealth = this.getConfig().getInt("defaulthealth");
        if(this.firstMHealth < 1){
        	this.log.warning("HP Nemuze byt mensi nez 1.");
        	this.firstMHealth = 20;
        	this.getConfig().set("defaulthealth", 20);
        	this.log.warning("Defaultni hodnota pro noveho hrace byla nastavena na 20");
        	this.saveConfig();
        }else if(this.firstMHealth > 999999){
        	this.log.warning("Maximalni HP nemuze byt vetsi nez 999,999");
        	this.firstMHealth = 20;
        	this.getConfig().set("defaulthealth", 20);
        	this.log.warning("HP pro prvni pripojeni bylo resetovano na 20");
        	this.saveConfig();
        }
        // Without this registration onJoin is never called, and first-join players keep the server
        // default.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
    }
    /**
     * Dispatches on the command name rather than the alias typed. Every path that finishes returns
     * true, so Bukkit never prints its own usage text; exceptions other than NumberFormatException
     * still propagate.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
CommandSender p=sender;
    	if(cmd.getName().equalsIgnoreCase("hphelp")){
    		// Reload needs both the permission and exactly one argument "reload". Any other input,
    		// including a failed permission check, falls through to the help text.
    		if(hasPerm(p, "reload") && args.length == 1){
    			if(args[0].equals("reload")){
    				// Only the config is re-read here. firstMHealth keeps the value read in
    				// onEnable until the plugin is enabled again.
    				this.reloadConfig();
        			sender.sendMessage("DakadoHealth plugin reloaded");
        			return true;
    			}
    		}
    		sender.sendMessage("           DakadoHealth Help");
    		sender.sendMessage("---------------------");
    		sender.sendMessage("/hppinscrease <player> <amount>");
    		sender.sendMessage("/hpsteal <player> <amount>>");
    		sender.sendMessage("/hpset <player> <amount>>");
    		sender.sendMessage("/hpcheck <player>");
    		sender.sendMessage("/hpreset <player>");
    		sender.sendMessage("Default HP can be set in config!");                      	
    		return true;
    	}else if(cmd.getName().equalsIgnoreCase("hpincrease")){
    		if(!this.hasPerm(p, "increase")){
    			p.sendMessage(this.noPerm);
    			return true;
    		}
    		if(args.length != 2){
    			p.sendMessage(ChatColor.RED + this.getConfig().getString("usage") + " /hpincrease <hrac> <pocet>");
    			return true;
    		}
    		if(!this.verifyUser(args[0])){
    			p.sendMessage(this.notOnlineMsg);
    			return true;
    		}
    		try{
    			// Integer.parseInt throws NumberFormatException on a non-numeric amount, which the
    			// catch below turns into a message.
    			switch(this.setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.INCREASE)){
    			// Only TOOSMALL uses break; it leaves the switch and reaches the final return
    			// true. The INCREASE branch of setMHealth never returns it.
    			case TOOSMALL:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt mensi nez 1");
    				break;
    			case TOOLARGE:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt vetsi nez 999999");
    				return true;
    			case OTHER:
    				return true;
    			case INVALID:
    				return true;
    			case SUCCESS:
    				// The new maximum is read after setMHealth has applied it, so for a max of 20
    				// and an amount of 10 the message ends with 30.0.
    				sender.sendMessage(this.getConfig().getString("hpadd") + Bukkit.getPlayer(args[0]).getName() + this.getConfig().getString("to") + Bukkit.getPlayer(args[0]).getMaxHealth());
    				return true;
    			}
    		}catch(NumberFormatException e){
    			sender.sendMessage(ChatColor.RED + "Pocet musi byt cislo");
    			return true;
    		}
    	}else if(cmd.getName().equalsIgnoreCase("hpsteal")){
    		if(!this.hasPerm(p, "steal")){
    			p.sendMessage(this.noPerm);
    			return true;
    		}
    		if(args.length != 2){
    			p.sendMessage(ChatColor.RED + this.getConfig().getString("usage") + " /hpsteal <hrac> <pocet>");
    			return true;
    		}
    		if(!this.verifyUser(args[0])){
    			p.sendMessage(this.notOnlineMsg);
    			return true;
    		}
    		try{
    			// Example: with a current max of 20 and an amount of 25, 20 - 25 = -5 is below 1,
    			// so TOOSMALL comes back and the max stays 20.
    			switch(this.setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.DECREASE)){
    			case TOOSMALL:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt mensi nez 1");
    				break;
    			case TOOLARGE:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt vetsi nez 999999");
    				return true;
    			case OTHER:
    				return true;
    			case INVALID:
    				return true;
    			case SUCCESS:
    				sender.sendMessage(ChatColor.RED + this.getConfig().getString("hpsteal") + Bukkit.getPlayer(args[0]).getName() + this.getConfig().getString("to") + Bukkit.getPlayer(args[0]).getMaxHealth());
    				return true;
    			}
    		}catch(NumberFormatException e){
    			sender.sendMessage(ChatColor.RED + "Pocet musi byt cislo");
    			return true;
    		}
    	}else if(cmd.getName().equalsIgnoreCase("hpset")){
    		if(!this.hasPerm(p, "set")){
    			p.sendMessage(this.noPerm);
    			return true;
    		}
    		if(args.length != 2){
    			p.sendMessage(ChatColor.RED + this.getConfig().getString("usage") + " /hpset <hrac> <pocet>");
    			return true;
    		}
    		if(!this.verifyUser(args[0])){
    			p.sendMessage(this.notOnlineMsg);
    			return true;
    		}
    		try{
    			// SET uses the amount as the new max directly, so it must be between 1 and 999999.
    			switch(this.setMHealth(Bukkit.getPlayer(args[0]), Integer.parseInt(args[1]), setHealthType.SET)){
    			case TOOSMALL:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt mensi nez 1");
    				break;
    			case TOOLARGE:
    				sender.sendMessage(ChatColor.RED + "Nastavovane HP nesmi byt vetsi nez 999999");
    				return true;
    			case OTHER:
    				return true;
    			case INVALID:
    				return true;
    			case SUCCESS:
    				sender.sendMessage(ChatColor.RED + this.getConfig().getString("hpset") + Bukkit.getPlayer(args[0]).getName() + this.getConfig().getString("to") + Bukkit.getPlayer(args[0]).getMaxHealth());
    				return true;
    			}
    		}catch(NumberFormatException e){
    			sender.sendMessage(ChatColor.RED + "Pocet musi byt cislo");
    			return true;
    		}
    	}else if(cmd.getName().equalsIgnoreCase("hpreset")){
    		if(!this.hasPerm(p, "reset")){
    			p.sendMessage(this.noPerm);
    			return true;
    		}
    		if(args.length != 1){
    			p.sendMessage(ChatColor.RED + this.getConfig().getString("usage") + " /hpreset <hrac>");
    			return true;
    		}
    		if(!this.verifyUser(args[0])){
    			p.sendMessage(this.notOnlineMsg);
    			return true;
    		}
    		// The amount passed is ignored, because the RESET branch always sets 20 rather than
    		// the configured defaulthealth. The result is not checked since RESET can only return
    		// SUCCESS.
    		this.setMHealth(Bukkit.getPlayer(args[0]), 20, setHealthType.RESET);
    		sender.sendMessage(ChatColor.RED + this.getConfig().getString("hpreset") + Bukkit.getPlayer(args[0]).getName());
    		return true;
    	}else if(cmd.getName().equalsIgnoreCase("hpcheck")){
    		if(!this.hasPerm(p, "check")){
    			p.sendMessage(this.noPerm);
    			return true;
    		}
    		if(args.length != 1){
    			p.sendMessage(ChatColor.RED + this.getConfig().getString("usage") + " /hpcheck <hrac>");
    			return true;
    		}
    		if(!this.verifyUser(args[0])){
    			p.sendMessage(this.notOnlineMsg);
    			return true;
    		}
    		// No return here; control reaches the final return true.
    		sender.sendMessage(ChatColor.BLUE + Bukkit.getPlayer(args[0]).getName() + ChatColor.GREEN + ChatColor.RED + this.getConfig().getString("hphas") + ChatColor.BLUE + Bukkit.getPlayer(args[0]).getMaxHealth());
    	}else if (cmd.getName().equalsIgnoreCase("hpheal")) {
			if (!hasPerm(p, "heal")) {
				p.sendMessage(noPerm);
				return true;
			}
			// The console has no health of its own, so it must name a target.
			if (!(p instanceof Player) && args.length < 1) {
				sendError(p, this
						.getConfig().getString("consoleusage")
						+ " /hpheal <hrac>");
				return true;
			}
			// With no arguments a player heals themself. They are found again by name, and health
			// is filled to the max and food to 20.
			if (args.length == 0) {
				Bukkit.getPlayer(p.getName()).setHealth(
						Bukkit.getPlayer(p.getName()).getMaxHealth());
				Bukkit.getPlayer(p.getName()).setFoodLevel(20);
				sender.sendMessage(ChatColor.GREEN
						+ this.getConfig().getString("healed"));
			}
			// With two or more arguments neither branch runs and nothing is sent back.
			if (args.length == 1) {
				// Healing others needs hp.heal.others in addition to hp.heal; the console passes
				// both checks.
				if (!hasPerm(p, "heal.others")) {
					sendError(p,
							this.getConfig().getString("healerror"));
					return true;
				}
				if (getServer().getPlayer(args[0]) != null) {
					Player p2 = getServer().getPlayer(args[0]);
					sender.sendMessage(ChatColor.GREEN
							+ this.getConfig().getString("heal")
							+ p2.getName() + "'");
					p2.setHealth(p2.getMaxHealth());
					p2.setFoodLevel(20);
					return true;
				}
				sendError(p, this.notOnlineMsg);
			}
		}return true;
    }
    /**
     * Any sender that is not a Player passes every check. A player needs the node "hp." plus the
     * given name, for example "increase" gives hp.increase.
     */
    public Boolean hasPerm(CommandSender p, String permission){
    	if(!(p instanceof Player)){
    		return true;
    	}
		if(p.hasPermission("hp." +permission)){
			return true;
		}
		return false;
	}
    public enum errorType{
    	SUCCESS,TOOSMALL,TOOLARGE,INVALID,OTHER
    }
    public enum setHealthType{
    	INCREASE,DECREASE,SET,RESET
    }
    /**
     * The caller must pass an online, non-null player; every command branch ensures this with
     * verifyUser first. INCREASE checks only the upper bound of 999999, DECREASE only the lower
     * bound of 1, and SET both. Each branch that changes the max then lowers current health to the
     * new max if it is above it.
     */
    public errorType setMHealth(Player p, Integer amount, setHealthType HealthType){
    	switch(HealthType){
    		case INCREASE:
    			// Example: a max of 999990 plus 20 gives 1000010, which is above 999999, so
    			// TOOLARGE is returned and nothing changes.
    			if(p.getMaxHealth() + amount > 999999){
    				return errorType.TOOLARGE;
    			}else{
    				p.setMaxHealth(p.getMaxHealth() + amount);
    				if(p.getMaxHealth() < p.getHealth()){
    					p.setHealth(p.getMaxHealth());
    				}
    				return errorType.SUCCESS;
    			}
    		case DECREASE:
    			if(p.getMaxHealth() - amount < 1){
    				return errorType.TOOSMALL;
    			}else{
    				p.setMaxHealth(p.getMaxHealth() - amount);
    				// This keeps current health no higher than the reduced max. Example: health 20
    				// after the max drops from 20 to 10 is set to 10.
    				if(p.getMaxHealth() < p.getHealth()){
    					p.setHealth(p.getMaxHealth());
    				}
    				return errorType.SUCCESS;
    			}
    		case SET:
    			if(amount < 1){
    				return errorType.TOOSMALL;
    			}else if(amount > 999999){
    				return errorType.TOOLARGE;
    			}else{
    				p.setMaxHealth(amount);
    				if(p.getMaxHealth() < p.getHealth()){
    					p.setHealth(p.getMaxHealth());
    				}
    				return errorType.SUCCESS;
    			}
    		case RESET:
    			p.setMaxHealth(20);
    			if(p.getMaxHealth() < p.getHealth()){
					p.setHealth(p.getMaxHealth());
				}
    			return errorType.SUCCESS;
    		// All four setHealthType constants have cases, so this runs only if a constant is
    		// added later. Callers return silently on OTHER.
    		default:
    			return errorType.OTHER;
    	}    	
    }
    /**
     * True when Bukkit finds an online player for the name. Commands then look the player up again
     * with the same name.
     */
    public Boolean verifyUser(String name){
    	if(Bukkit.getPlayer(name) != null){
    		return true;
    	}else{
    		return false;
    	}
    }
    /**
     * Prefixes red, so callers pass the bare text.
     */
    public void sendError(CommandSender p, String msg){
    	p.sendMessage(ChatColor.RED + msg);
    }
    /**
     * MONITOR priority runs after the listeners at other priorities. hasPlayedBefore is false only
     * on a player's first join, so later joins keep whatever max health they have.
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e){
    	if(!e.getPlayer().hasPlayedBefore()){
    		e.getPlayer().setMaxHealth(this.firstMHealth); 
    		e.getPlayer().setHealth(e.getPlayer().getMaxHealth());
    	}
    }    
}
