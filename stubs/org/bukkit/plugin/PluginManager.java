package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager: the loaded plug-ins and the listeners of their events. */
public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    Plugin getPlugin(String name);

    void callEvent(Event event);
}
