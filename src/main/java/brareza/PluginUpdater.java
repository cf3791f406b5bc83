package brareza;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

/**
 * Asks the update site, synchronously, for the latest published version of a resource (a
 * plain-text reply) and compares it with the running plug-in's version. The site's address is
 * the system property antiswear.update.url.
 */
public class PluginUpdater {

    public enum UpdateResult {
        FAIL_SPIGOT,
        NO_UPDATE,
        UPDATE_AVAILABLE,
        DISABLED
    }

    private UpdateResult result = UpdateResult.DISABLED;
    private String version;

    /**
     * @param disabled true to skip the request; the result is then DISABLED
     */
    public PluginUpdater(Plugin plugin, int resourceId, boolean disabled) {
        if (disabled) {
            return;
        }
        String site = System.getProperty("antiswear.update.url", "https://api.spigotmc.org/legacy/update.php");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                URI.create(site + "?resource=" + resourceId).toURL().openStream(), StandardCharsets.UTF_8))) {
            version = reader.readLine();
            if (version == null) {
                throw new IOException("The update site sent no version");
            }
            version = version.trim();
            result = version.equals(plugin.getDescription().getVersion()) ? UpdateResult.NO_UPDATE : UpdateResult.UPDATE_AVAILABLE;
        } catch (IOException ex) {
            result = UpdateResult.FAIL_SPIGOT;
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    /**
     * @return the published version, or null when the site was not asked or did not answer
     */
    public String getVersion() {
        return version;
    }
}
