/*
 * Bukkit plugin that stars configured words in player chat and in chosen commands and lowers runs
 * of capitals in chat. onEnable sets the static instance, registers the handlers and writes any
 * missing config keys. The command executor and the two event handlers then read the config on
 * every call, so a reload applies at once. No player is exempt from filtering, and only ops see
 * the notices. Capitals are lowered whenever BlockInChat is on, with a fixed threshold of two.
 */
package dev.me.brainsynder.AntiSwear;

import dev.me.brainsynder.AntiSwear.Api.AntiswearApi;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiSwear extends JavaPlugin implements Listener {

    /**
     * Set in onEnable; null until the plugin is enabled.
     */
    public static AntiSwear instance;
    int maxCapsPercentage = 10;
    int minLength = 4;
    private int[] matchStart;
    private int[] matchEnd;

    static String upperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Each default is written only when its key is null and is saved immediately, so edited values
	 * are never overwritten. No CheckCaps or MaxCaps key is created, because the capitals pass
	 * here reads none.
	 */
	public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(this, this);
        if (getConfig().get("SwearWords") == null) {
            getConfig().set("SwearWords", Arrays.asList(
                    "cunt",
                    "twat",
                    "faggot",
                    "asshole",
                    "fuck",
                    "shit",
                    "pussy",
                    "dick",
                    "bitch",
                    "anal",
                    "penis",
                    "nigger",
                    "nigga",
                    "vagina",
                    "ass",
                    "whore",
                    "f4ggot",
                    "skrub",
                    "scrub",
                    "fucker",
                    "$exy",
                    "sexy",
                    "sex",
                    "pu$$y",
                    "fuk",
                    "fuq",
                    "d1ck",
                    "d1k",
                    "dik",
                    "dic",
                    "d1c",
                    "hacker",
                    "hax",
                    "h4x",
                    "hax0r",
                    "haxor",
                    "whore",
                    "biach",
                    "hoe",
                    "ho3",
                    "h03",
                    "h0e",
                    "penis",
                    "p3nis",
                    "p3n1s",
                    "pen1s",
                    "p3n15",
                    "peni5",
                    "pen15",
                    "p3ni5",
                    "h4cker",
                    "hack3r",
                    "h4ck3r",
                    "porn",
                    "p0rn",
                    "bullshit",
                    "bullsh1t",
                    "bu11shit",
                    "bu11sh1t",
                    "douche",
                    "d0uche",
                    "d0uch3",
                    "douch3",
                    "douchebag",
                    "d0uchebag",
                    "d0uch3b4g",
                    "dyke",
                    "dickhead",
                    "jerk",
                    "loser",
                    "nerd",
                    "son of a",
                    "fucker",
                    "gay",
                    "lesbian",
                    "homo",
                    "homosexual",
                    "kill yourself",
                    "kill urself",
                    "blaze it",
                    "cocaine",
                    "w33d",
                    "weed",
                    "mary jane",
                    "marijuana",
                    "titties",
                    "swag",
                    "cock",
                    "big black dick",
                    "chode",
                    "coco"));
            saveConfig();
        }
        if (getConfig().get("BlockInCommands") == null) {

            getConfig().set("BlockInCommands", true);
            saveConfig();

        }
        if (getConfig().get("BlockInChat") == null) {

            getConfig().set("BlockInChat", true);
            saveConfig();

        }
        if (getConfig().get("CommandsToBlockSwearsFor") == null) {

            getConfig().set("CommandsToBlockSwearsFor", Arrays.asList(

                    "msg",
                    "action",
                    "me",
                    "a",
                    "bc",
                    "broadcast",
                    "ebc",
                    "ebroadcast",
                    "say"));
            saveConfig();
        }

    }
    public void addPlugin (Plugin plugin) {

    }
    /**
     * Read fresh from the config on every call.
     */
    public List<String> getSwears() {
        return getConfig().getStringList("SwearWords");
    }


    public List<String> getBlockedCommands() {
        return getConfig().getStringList("CommandsToBlockSwearsFor");
    }


    /**
     * Console senders get the version, a reload with no permission check, and list showing every
     * word. Players need AntiSwear.reload or op to reload, and get the words from listswears but
     * only a count from list. Other arguments do nothing, and true is returned on every path.
     */
    @SuppressWarnings("NullableProblems")
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("antiswear")) {
                if (!(sender instanceof Player)) {
                    if (args.length == 0) {
                        sender.sendMessage("§aAntiSwear §cv" + this.getDescription().getVersion() + "§a developed by §cplugindev");
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        reloadConfig();
                        sender.sendMessage("§aConfig.yml has been reloaded.");
                    } else if (args[0].equalsIgnoreCase("list")) {
                        sender.sendMessage("§aSwearWords: §7" + getConfig().getStringList("SwearWords").toString().replace("[", "").replace("]", ""));

                    }
                } else if (args.length == 0) {
                    sender.sendMessage("§aAntiSwear §cv" + this.getDescription().getVersion() + "§a developed by §cplugindev");
                } else if (args[0].equalsIgnoreCase("reload")) {
                    if (sender.hasPermission("AntiSwear.reload") || sender.isOp()) {
                        reloadConfig();
                        sender.sendMessage("§aConfig.yml has been reloaded.");
                    } else {
                        sender.sendMessage("§cSorry, You do not have permission to this command.");
                    }
                } else if(args[0].equalsIgnoreCase("listswears")) {
                    sender.sendMessage("§aSwearWords: §7" + getConfig().getStringList("SwearWords").toString().replace("[", "").replace("]", ""));

                } else if(args[0].equalsIgnoreCase("list")) {
                    sender.sendMessage("§aSwearWordCount: §7" + getSwears().size());

                }

        }
        return true;
    }
    /**
     * Runs for every player, ops included. The filter is on only when BlockInCommands holds the
     * Boolean true, since the test compares by reference.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (getConfig().get("BlockInCommands") == (Boolean) true) {
            List<String> cursewords = getConfig().getStringList("SwearWords");
            boolean blockedCommand = false;
            for (String blocked : getBlockedCommands()) {
                // The trailing space limits a match to the whole first word followed by arguments,
                // so /say hi matches say but /sayx or a bare /say does not.
                if (event.getMessage().toLowerCase().startsWith("/" + blocked.toLowerCase() + " ")) {
                    blockedCommand = true;
                }
            }
            if(blockedCommand)
            for (String swear : cursewords) {
                swear = swear.toLowerCase();
                // This is a substring test, so an entry inside a longer word is starred too, and
                // each replacement builds on the message set by the previous one.
                if (event.getMessage().toLowerCase().contains(swear)) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // Each online op gets one notice per matched entry.
                        if (p.isOp()) {
                            p.sendMessage("§c" + event.getPlayer().getName() + " §ahas cursed with: §c" + swear);
                        }
                    }
                    String crossout = "";
                    for (int x = 0; x < swear.length(); x++) {
                        crossout += "*";
                    }
                    // Pattern.quote keeps characters such as $ in entries literal, and (?i)
                    // replaces every casing of the lowercased entry. The asterisk string keeps the
                    // length, so a four-letter entry becomes ****.
                    event.setMessage(event.getMessage().replaceAll("(?i)" + Pattern.quote(swear), crossout.replaceAll("&", "§")));
                }
            }
        }
    }

    /**
     * Each call hands back a new AntiswearApi, which reads its word list through the brareza
     * AntiSwear instance rather than this class's instance.
     */
    private AntiswearApi getApi(){
        return new AntiswearApi();
    }

    /**
     * Word censoring and then capitals lowering both run only when BlockInChat holds the Boolean
     * true.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        String endmsg = event.getMessage();
        if (getConfig().get("BlockInChat") == (Boolean) true) {

            List<String> cursewords = getConfig().getStringList("SwearWords");
            // Chat is split on single spaces, so a word only counts if it stands alone. "fuck!" or
            // "ass," is missed; multi-word entries such as "kill yourself" match as whole words.
            List<String> msg = Arrays.asList(event.getMessage().toLowerCase().split(" "));
            String words = " " + String.join(" ", msg) + " ";
            for (String cens : cursewords) {
                // The padded text makes an entry count only as whole words: " you are a jerk "
                // contains " jerk ", but " jerks " does not.
                if (words.contains(" " + cens.toLowerCase() + " ")) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (p.isOp()) {
                            p.sendMessage("§c" + event.getPlayer().getName() + " §ahas cursed with: §c" + cens);
                        }
                    }
                    String crossout = "";
                    for (int x = 0; x < cens.length(); x++) {
                        crossout += "*";
                    }
                    // Starting from the message left by earlier matches lets censoring build up,
                    // and endmsg hands the result to the capitals pass.
                    endmsg = event.getMessage().replaceAll("(?i)" + Pattern.quote(cens), crossout.replaceAll("&", "§"));
                    event.setMessage(endmsg);
                }
            }
            // lowercase every run of two or more capitals
            String expr = "([A-Z]){2,}";
            Pattern pattern = Pattern.compile(expr);
            // Runs on endmsg, which holds the censored text, or the original message when no entry
            // matched; "AB cd" becomes "ab cd", and a single capital stays.
            Matcher matcher = pattern.matcher(endmsg);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // Matches hold only capital letters, so the lowered text has no $ or backslash for
                // appendReplacement to interpret.
                matcher.appendReplacement(sb, matcher.group().toLowerCase());
            }
            matcher.appendTail(sb);
            endmsg = sb.toString();
            // The message is set again even when no run of capitals was found.
            event.setMessage(endmsg);

        }
    }
}
