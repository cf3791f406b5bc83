package brareza.Api;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brareza.AntiSwear;

public class AntiswearApi {

	/**
	 * Gets a list of whatever is inside the SwearWords section of the config file
	 * @return The list of words in the SwearWords section of the config file
	 */
	public List<String> getSwearList() {
		return AntiSwear.instance.getConfig().getStringList("SwearWords");
	}

	/**
	 * Gets the number of words in the SwearWords section of the config file
	 * @return The number of words in the SwearWords section of the config file
	 */
	public int getSwearCount() {
		// An empty list gives 0 either way.
		return AntiSwear.instance.getConfig().getStringList("SwearWords").isEmpty() ?
				0 :
				AntiSwear.instance.getConfig().getStringList("SwearWords").size();
	}
	
	/**
	 * Checks a message against the SwearWords list
	 * @param message - The message to check
	 * @param caps - Whether the API should check for and fix excessive caps
	 * @return The censored message, or if caps is true the message with runs of capitals changed to lowercase
	 */
	public String checkMessage(String message, boolean caps){
		if(caps){
			return checkCaps(message);
		}
		else{
			return checkMessage(message);
		}
	}

	/**
	 * Censor the words in a message if they are in the SwearWords list
	 * @param message - The message to check
	 * @return The censored message
	 */
	public String checkMessage (String message) {

		String endmsg = message;

		List<String> cursewords = getSwearList();

		// The list is rebuilt on every call, so config changes show up without caching.
		List<String> msg = Arrays.asList(message.toLowerCase().split(" "));
		String words = " " + String.join(" ", msg) + " ";

		for (String cens : cursewords) {

			// Only whole words split on single spaces count, so a word with punctuation attached,
			// such as "word!", is not matched. An entry of several words matches them in a row.
			if (words.contains(" " + cens.toLowerCase() + " ")) {

				String crossout = "";

				for (int x = 0; x < cens.length(); x++)
					crossout = crossout + "*";
				// Pattern.quote makes the word match literally, and (?i) ignores case. Once a word
				// is found whole, every occurrence is replaced, even inside longer words, with one
				// asterisk per character.
				endmsg = endmsg.replaceAll("(?i)" + Pattern.quote(cens), crossout.replaceAll("&", "\u00A7"));
			}
		}
		return endmsg;
	}

	/**
	 * Fixes the Caps in a message by changing every run of two or more capitals to lowercase
	 * @param message - The message to check
	 * @return The message with those runs changed to lowercase
	 */
	public String checkCaps(String message) {

		String expr = "([A-Z]){2,}";

		Pattern pattern = Pattern.compile(expr);
		Matcher matcher = pattern.matcher(message);
		StringBuffer sb = new StringBuffer();
		// Only A-Z runs of at least two letters change. "HELLO World" becomes "hello World", and
		// single capitals stay as they are.
		while (matcher.find()) {
			matcher.appendReplacement(sb, matcher.group().toLowerCase());
		}
		matcher.appendTail(sb);
		return sb.toString();

	}
}
