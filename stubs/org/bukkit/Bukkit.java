package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static door to the running server (no registry we reach serves the Bukkit API). */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
