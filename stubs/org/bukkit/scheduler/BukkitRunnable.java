package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitRunnable: a task that schedules itself. */
public abstract class BukkitRunnable implements Runnable {

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
        return plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this, delay);
    }
}
