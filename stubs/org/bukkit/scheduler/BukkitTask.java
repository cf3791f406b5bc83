package org.bukkit.scheduler;

/** Stand-in for Bukkit's BukkitTask: a task that the scheduler holds. */
public interface BukkitTask {

    int getTaskId();

    void cancel();
}
