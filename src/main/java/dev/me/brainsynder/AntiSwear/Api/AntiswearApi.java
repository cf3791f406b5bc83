package dev.me.brainsynder.AntiSwear.Api;

import brareza.AntiSwear;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads config through the static AntiSwear.instance, so it only works after that plugin's
 * onEnable has run.
 */
public class AntiswearApi {

    public List<String> getSwearList () {
        return AntiSwear.instance.getConfig().getStringList("SwearWords");
    }
    public int getSwearCount () {
        // The isEmpty branch returns the same value as size() would, 0.
        return AntiSwear.instance.getConfig().getStringList("SwearWords").isEmpty() ? 0 : AntiSwear.instance.getConfig().getStringList("SwearWords").size();
    }

    /**
     * Filters a message either for capitals or for swear words
     * @param message Message that will be filtered
     * @param caps true to only lowercase runs of capitals, false to only censor swear words
     * @return The filtered message
     */
    public String checkMessage (String message, boolean caps) {
        // Only one filter runs per call; apply both methods to get censoring and caps handling
        // together.
        if (caps) {
            return checkCaps(message);
        }
        return checkMessage(message);
    }

    /**
     * This will check for swear words in a message
     * @param message Message that will be filtered
     * @return Message with removed swears
     */
    public String checkMessage (String message) {
        String endmsg = message;
        List<String> cursewords = getSwearList();
        // Like chat, this matches whole space-separated words only. The replacement, though, hits
        // every occurrence, so "ass class" also turns "class" into "cl***".
        List<String> msg = Arrays.asList(message.toLowerCase().split(" "));
        String words = " " + String.join(" ", msg) + " ";
        for (String cens : cursewords) {
            if (words.contains(" " + cens.toLowerCase() + " ")) {
                String crossout = "";
                for (int x = 0; x < cens.length(); x++) {
                    crossout += "*";
                }
                endmsg = endmsg.replaceAll("(?i)" + Pattern.quote(cens), crossout.replaceAll("&", "§"));
            }
        }
        return endmsg;
    }

    /**
     * Will check if a message contains CAPs (every run of 2 or more CAPs in a row is lowercased)
     * @param message Message that will be filtered
     * @return Message with lowercased Caps
     */
    public String checkCaps(String message) {
        String expr = "([A-Z]){2,}";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(message);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, matcher.group().toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

}
