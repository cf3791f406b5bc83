package org.bukkit.event;

/** Stand-in for Bukkit's Event: what a PluginManager fires at the listeners. */
public abstract class Event {
}
