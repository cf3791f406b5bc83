package brareza;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts AntiSwear through the stand-in server in a temporary folder and reads what it prints. */
abstract class ServerTest {

    @TempDir
    File folder;
    StandInServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    StandInServer newServer() {
        server = new StandInServer(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        return server;
    }

    void start() throws Exception {
        newServer().start();
        run();
    }

    /** Handles the console lines, then gives the lines printed since the last call. */
    List<String> run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        List<String> text = printed.toString(StandardCharsets.UTF_8).lines().toList();
        printed.reset();
        return text;
    }

    Path config() {
        return folder.toPath().resolve("plugins/AntiSwear/config.yml");
    }

    void editConfig(String from, String to) throws IOException {
        Files.writeString(config(), Files.readString(config()).replace(from, to));
    }

    @AfterEach
    void stop() {
        server.stop();
    }
}
