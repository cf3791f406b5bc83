package brareza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The update site and the metrics site are played by servers on this machine. */
class UpdateAndMetricsTest extends ServerTest {

    public static class PerWorldPlugins extends JavaPlugin {
    }

    private static final List<String> NOTICE = List.of(
            "[Ann] §a[Antiswear] A new version of Antiswear is Out!",
            "[Ann] §a[Antiswear] Version 9.9, current version running is version 1.0",
            "[Ann] §a[Antiswear] It is recommended to update.");

    private final String updateSetting = System.getProperty("antiswear.update.url");
    private final String metricsSetting = System.getProperty("antiswear.metrics.url");
    private final PrintStream systemOut = System.out;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private final AtomicInteger requests = new AtomicInteger();
    private final CountDownLatch tickReturned = new CountDownLatch(1);
    private final BlockingQueue<Boolean> laterChecksWaitedForTheTick = new LinkedBlockingQueue<>();
    private HttpServer site;

    @BeforeEach
    void catchConsole() {
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void restore() {
        System.setOut(systemOut);
        System.setProperty("antiswear.update.url", updateSetting);
        System.setProperty("antiswear.metrics.url", metricsSetting);
        site.stop(0);
    }

    private void serve(String setting, String path, HttpHandler handler) throws IOException {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", handler);
        site.start();
        System.setProperty(setting, "http://127.0.0.1:" + site.getAddress().getPort() + path);
    }

    private void publish(String version) throws IOException {
        serve("antiswear.update.url", "/", exchange -> {
            if (requests.incrementAndGet() > 1) {
                try {
                    laterChecksWaitedForTheTick.add(tickReturned.await(5, TimeUnit.SECONDS));
                } catch (InterruptedException ex) {
                    throw new IOException(ex);
                }
            }
            byte[] body = version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private void assertOpIsNotTold() {
        run("join Ann op");
        server.tick(20);
        assertEquals(List.of(), run());
    }

    private String console() {
        return console.toString(StandardCharsets.UTF_8);
    }

    @Test
    void newerVersionIsAnnouncedAndOpsAreToldAfter20Ticks() throws Exception {
        publish("9.9");
        start();
        assertTrue(console().contains("[Antiswear] An update was found!\n[Antiswear] Current Version: 1.0\n"
                + "[Antiswear] New Version: 9.9\n"), console());
        run("join Ann op", "join Bob");
        server.tick(19);
        assertEquals(List.of(), run());
        server.tick(1);
        assertEquals(NOTICE, run());
        server.tick(15000 - 20);
        tickReturned.countDown();
        assertEquals(true, laterChecksWaitedForTheTick.poll(10, TimeUnit.SECONDS)); // the slow check left the tick free
        assertEquals(2, requests.get());
    }

    @Test
    void sameVersionGivesNoNotice() throws Exception {
        publish("1.0");
        start();
        assertTrue(console().contains("[Antiswear] No update was found at this moment."));
        assertOpIsNotTold();
    }

    @Test
    void siteThatDoesNotAnswerGivesNoNotice() throws Exception {
        publish("9.9");
        site.stop(0);
        start();
        assertTrue(console().contains("Could not contact to the spigot site."));
        assertOpIsNotTold();
    }

    @Test
    void perWorldPluginsSkipsTheCheck() throws Exception {
        publish("9.9");
        newServer().load(new PluginDescriptionFile(new ByteArrayInputStream(
                "name: PerWorldPlugins\nversion: '1'\nmain: brareza.UpdateAndMetricsTest$PerWorldPlugins".getBytes())));
        server.start();
        assertTrue(console().contains("[Antiswear] PerWorldPlugins could be conflicting with the plugin loading."));
        server.tick(15000);
        assertEquals(0, requests.get());
    }

    @Test
    void metricsArePostedAtStartAndStopOptsOut() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        serve("antiswear.metrics.url", "/plugin/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        start();
        server.tick(1);
        String post = posts.poll(10, TimeUnit.SECONDS);
        File settings = new File(folder, "plugins/PluginMetrics/config.yml");
        assertTrue(post.startsWith("POST /plugin/AntiSwear "), post);
        assertTrue(post.contains("guid=" + YamlConfiguration.loadConfiguration(settings).getString("guid")), post);
        server.stop();
        assertEquals(Boolean.TRUE, YamlConfiguration.loadConfiguration(settings).get("opt-out"));
    }
}
