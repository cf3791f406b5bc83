/*
 * Bukkit plugin that stars configured words in player chat and in chosen commands, lowers runs of
 * capitals in chat, and tells operators about a newer release. onEnable must run first: it sets
 * the static instance that the scheduled tasks and the AntiswearApi class read, registers the two
 * event handlers, and writes any missing config keys so the handlers always find a value. Both
 * filters read the config on every event, so a reload takes effect at once. The needsUpdate and
 * version fields carry update state: the two update checks write them and the join handler reads
 * them.
 */
package brareza;

import java.io.IOException;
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AntiSwear extends JavaPlugin implements Listener {

    /**
     * Set in onEnable and read by the scheduled update tasks and by AntiswearApi, so it is null
     * until the plugin has been enabled.
     */
    public static AntiSwear instance;
    // Update checker
    public boolean needsUpdate;

    /**
     * Newest version reported by an update check. It stays null until a check finds an update,
     * which is also when needsUpdate becomes true, so the join notice never prints it unset.
     */
    public String version;
    /**
     * Id of the most recently scheduled update task; each reschedule in runUpdateCheck replaces
     * it.
     */
    private int task;


	/**
	 * loadMetrics keeps its metrics object in a local, so a new one is built here just to disable
	 * it. An IOException is only logged, and shutdown goes on.
	 */
	public void onDisable() {
        try {
            MetricsLite met = new MetricsLite(this);
            met.disable();

        } catch (IOException ex) {
            getLogger().severe("There was an error trying to disable Metrics...");
        }
    }
	/**
	 * Order matters: instance is set before anything that reads it. Each default below is written
	 * only when its key is null, so values an admin has edited survive every restart, and each
	 * default is saved at once, giving a full config file on the first start.
	 */
	public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(this, this);
        if (getConfig().get("SwearWords") == null) {
            // Entries are matched ignoring case and may hold spaces or regex characters such as $,
            // which the handlers quote before replacing.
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

        // CheckCaps and MaxCaps drive the capitals pass in onChat; MaxCaps is the shortest run of
        // capitals that gets lowercased.
        if (getConfig().get("CheckCaps") == null) {
            getConfig().set("CheckCaps", true);
            saveConfig();
        }
        if (getConfig().get("MaxCaps") == null) {
            getConfig().set("MaxCaps", 2);
            saveConfig();
        }


        // Command names without the slash; onCommand matches them only as the first word of the
        // typed command.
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

        loadMetrics();
        // When a plugin registered under the name checked here is loaded, both update checks are
        // skipped and needsUpdate stays false, so ops get no join notice.
        if ((getServer().getPluginManager().getPlugin("PerWorldPlugins") == null)) {
            // The first check runs at once on the enabling thread; runUpdateCheck then starts the
            // repeating background chain.
            checkUpdate();
            runUpdateCheck();
        } else {
            System.out.println("[Antiswear] No update was found at this moment.");
            System.out.println("[Antiswear] PerWorldPlugins could be conflicting with the plugin loading.");
        }
    }

    /**
     * Only ops are told, and only after a check has set needsUpdate; the three messages go out 20
     * ticks after the join, one second at the normal tick rate.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void latePlayerJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        if (player.isOp() && needsUpdate) {
            new BukkitRunnable() {
                public void run() {
                    player.sendMessage("§a[Antiswear] A new version of Antiswear is Out!");
                    player.sendMessage("§a[Antiswear] Version " + version + ", current version running is version " + getDescription().getVersion());
                    player.sendMessage("§a[Antiswear] It is recommended to update.");
                }
            }.runTaskLater(instance, 20L);
        }
    }

    /**
     * Schedules one check 15000 ticks ahead, 750 seconds or 12.5 minutes at 20 ticks per second.
     * Each run schedules its successor before looking at the result, so checks keep repeating
     * whatever the outcome. Only UPDATE_AVAILABLE changes state, and once needsUpdate is true
     * nothing here sets it back.
     */
    private void runUpdateCheck() {
        task = new BukkitRunnable() {
            public void run() {
                // The check runs off the main thread, so a slow reply from the site does not
                // stall the server.
                PluginUpdater updater = new PluginUpdater(instance, 8385, false);
                PluginUpdater.UpdateResult result = updater.getResult();
                String downloadURL = "https://www.spigotmc.org/resources/antiswear.8385/";
                runUpdateCheck(); // schedules the next check
                switch (result) {
                    case UPDATE_AVAILABLE:
                        version = updater.getVersion();
                        System.out.println("[Antiswear] An update was found!");
                        System.out.println("[Antiswear] Current Version: " + getDescription().getVersion());
                        System.out.println("[Antiswear] New Version: " + updater.getVersion());
                        System.out.println("[Antiswear] Download at: " + downloadURL);
                        needsUpdate = true;
                        break;

                    default:
                        break;
                }
            }
        }.runTaskLaterAsynchronously(this, 15000L).getTaskId();
    }

    /**
     * Same lookup as the repeating task, but it also reports a failed contact or a missing update
     * to the console.
     */
    private void checkUpdate() {
        PluginUpdater updater = new PluginUpdater(instance, 8385, false);
        PluginUpdater.UpdateResult result = updater.getResult();
        String downloadURL = "https://www.spigotmc.org/resources/antiswear.8385/";
        switch (result) {
            case FAIL_SPIGOT:
                System.out.println("[v] Could not contact to the spigot site.");
                break;

            case NO_UPDATE:
                System.out.println("[Antiswear] No update was found at this moment.");
                break;

            case UPDATE_AVAILABLE:
                version = updater.getVersion();
                System.out.println("[Antiswear] An update was found!");
                System.out.println("[Antiswear] Current Version: " + getDescription().getVersion());
                System.out.println("[Antiswear] New Version: " + updater.getVersion());
                System.out.println("[Antiswear] Download at: " + downloadURL);
                needsUpdate = true;
                break;
            default:
                break;
        }
    }

    /**
     * A failure to start metrics is logged and does not stop the plugin from enabling.
     */
    private void loadMetrics() {
        try {
            MetricsLite met = new MetricsLite(this);
            met.enable();
            System.out.println("[Antiswear] loading Metrics...");
        } catch (IOException ex) {
            getLogger().severe("There was an error while connecting to Metrics site.");
        }
    }
    /**
     * Read from the config on each call, so edits applied by a reload show up here at once.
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
     * only a count from list. Any other argument does nothing, and true is returned on every path,
     * so Bukkit never shows a usage message.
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
                        // Stripping the brackets from the list's toString leaves the words
                        // separated by commas: [a, b] becomes a, b.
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
     * Censors only commands listed in CommandsToBlockSwearsFor; ops and holders of
     * AntiSwear.bypass skip it entirely.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // The comparison is by reference to the boxed true, so the filter runs only when the key
        // holds the Boolean true; false or any other value turns it off.
        if (getConfig().get("BlockInCommands") == (Boolean) true) {
            if(event.getPlayer().isOp() || event.getPlayer().hasPermission("AntiSwear.bypass"))return;
            List<String> cursewords = getConfig().getStringList("SwearWords");
            boolean blockedCommand = false;
            for (String blocked : getBlockedCommands()) {
                // The trailing space makes a name match only as the whole first word followed by
                // arguments: /msg bob hi matches msg, while /msgs or a bare /msg does not.
                if (event.getMessage().toLowerCase().startsWith("/" + blocked.toLowerCase() + " ")) {
                    blockedCommand = true;
                }
            }
            if(blockedCommand)
            for (String swear : cursewords) {
                swear = swear.toLowerCase();
                // Unlike chat, this is a plain substring test, so an entry inside a longer word is
                // starred too. Each entry's replacement works on the message left by the previous
                // one.
                if (event.getMessage().toLowerCase().contains(swear)) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        // Every op or AntiSwear.view holder gets one notice per matched entry.
                        if(!((p.isOp() || p.hasPermission("AntiSwear.view"))))continue;
                        p.sendMessage("§c" + event.getPlayer().getName() + " §ahas cursed with: §c" + swear);
                    }
                    // One asterisk per character keeps the length, so a four-letter entry becomes
                    // ****.
                    String crossout = "";
                    for (int x = 0; x < swear.length(); x++) {
                        crossout += "*";
                    }
                    // Pattern.quote makes entries with regex characters such as $ match literally,
                    // and (?i) catches every casing, since the test above lowercased both sides.
                    event.setMessage(event.getMessage().replaceAll("(?i)" + Pattern.quote(swear), crossout.replaceAll("&", "§")));
                }
            }
        }
    }

    /**
     * Ops and AntiSwear.bypass holders skip both the word pass and the capitals pass.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        String endmsg = event.getMessage();
        if (getConfig().get("BlockInChat") == (Boolean) true) {

            if (event.getPlayer().isOp() || event.getPlayer().hasPermission("AntiSwear.bypass")) return;
            List<String> cursewords = getConfig().getStringList("SwearWords");
            // Splitting on single spaces and padding with spaces turns "you are a jerk now" into "
            // you are a jerk now ", so an entry counts only as whole words; multi-word entries
            // still match because the inner spaces are kept.
            List<String> msg = Arrays.asList(event.getMessage().toLowerCase().split(" "));
            String words = " " + String.join(" ", msg) + " ";
            for (String cens : cursewords) {
                if (words.contains(" " + cens.toLowerCase() + " ")) {
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if(!(p.isOp() || p.hasPermission("AntiSwear.view")))continue;
                        p.sendMessage("§c" + event.getPlayer().getName() + " §ahas cursed with: §c" + cens);
                    }
                    String crossout = "";
                    for (int x = 0; x < cens.length(); x++) {
                        crossout += "*";
                    }
                    // The replacement starts from the message already set by earlier matches, so
                    // censoring builds up. endmsg then carries the result into the capitals pass,
                    // or the original text when nothing matched.
                    endmsg = event.getMessage().replaceAll("(?i)" + Pattern.quote(cens), crossout);
                    event.setMessage(endmsg);
                }
            }
            if(getConfig().getBoolean("CheckCaps")) {
                int maxCaps = getConfig().getInt("MaxCaps");
                // With MaxCaps 2, "HELLO World" becomes "hello World" while a lone capital stays;
                // with MaxCaps 1 every capital is lowercased.
                String expr = "([A-Z]){" + maxCaps + ",}";
                Pattern pattern = Pattern.compile(expr);
                Matcher matcher = pattern.matcher(endmsg);
                StringBuffer sb = new StringBuffer();
                while (matcher.find()) {
                    // The match holds only letters, so it has no $ or backslash for
                    // appendReplacement to treat specially.
                    matcher.appendReplacement(sb, matcher.group().toLowerCase());
                }
                matcher.appendTail(sb);
                endmsg = sb.toString();
                event.setMessage(endmsg);
            }
        }
    }
}
