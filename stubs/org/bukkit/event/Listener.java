package org.bukkit.event;

/** Stand-in for Bukkit's Listener: a class whose @EventHandler methods are registered. */
public interface Listener {
}
