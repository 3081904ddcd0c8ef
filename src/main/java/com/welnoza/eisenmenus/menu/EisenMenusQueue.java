/*
 * Lets any thread request that a menu be opened or a click be handled for a player named by
 * username. Each request is wrapped as a job in a lock-free shared queue. The queue is drained on
 * the server thread at the start of each tick, where each username is resolved to an online player
 * and the job is run against the menu manager. Nothing runs unless an instance of this class is
 * registered on the event bus.
 */
package com.welnoza.eisenmenus.menu;

import com.welnoza.eisenmenus.EisenMenusMod;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

/**
 * Cross-thread job queue: menu operations are queued from any thread and run on the
 * server thread at the start of the next tick.
 */
public class EisenMenusQueue {

    private interface Job {
        void run(EntityPlayerMP player);
    }

    private static final class QueuedJob {
        final String username;
        final Job job;

        QueuedJob(String username, Job job) {
            this.username = username;
            this.job = job;
        }
    }

    /**
     * The queue is static, so jobs from every caller share one queue regardless of which instance
     * handles the tick. ConcurrentLinkedQueue lets producer threads add jobs while the tick thread
     * polls.
     */
    private static final Queue<QueuedJob> PENDING = new ConcurrentLinkedQueue<QueuedJob>();

    public static void enqueueOpenMenu(final String username, final String menuId) {
        PENDING.add(new QueuedJob(username, new Job() {
            @Override
            public void run(EntityPlayerMP player) {
                EisenMenusMod.instance.getMenuManager().openMenuFor(player, menuId);
            }
        }));
    }

    public static void enqueueClick(final String username, final String menuId, final String tabId,
            final String elementId) {
        PENDING.add(new QueuedJob(username, new Job() {
            @Override
            public void run(EntityPlayerMP player) {
                EisenMenusMod.instance.getMenuManager().handleClick(player, menuId, tabId, elementId);
            }
        }));
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in both the START and END phases, so this check makes the queue drain
        // once per tick.
        if (event.phase != TickEvent.Phase.START) return;
        QueuedJob queued;
        // Jobs added while this loop runs are picked up in the same pass, because polling
        // continues until the queue is empty.
        while ((queued = PENDING.poll()) != null) {
            MinecraftServer server = MinecraftServer.func_71276_C();
            // A job is already removed once polled, so when there is no server or the player
            // cannot be found it is discarded, not retried.
            if (server == null) continue;
            EntityPlayerMP player = server.func_71203_ab().func_152612_a(queued.username);
            if (player == null) continue;
            queued.job.run(player);
        }
    }
}
