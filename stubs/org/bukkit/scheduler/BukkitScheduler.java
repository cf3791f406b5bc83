package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler: runs tasks after a number of ticks (20 a second). */
public interface BukkitScheduler {

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
