package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers run in this order, HIGHEST last. */
public enum EventPriority {
    NORMAL,
    HIGHEST
}
