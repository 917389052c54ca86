package org.bukkit.scheduler;

/**
 * Stand-in for the Bukkit API: a task the scheduler holds.
 */
public interface BukkitTask {
    int getTaskId();
}
