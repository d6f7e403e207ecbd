// Stand-in for NeoForge's IPayloadContext: what a payload handler is given.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The stand-in host has one thread, so the work runs at once. */
    void enqueueWork(Runnable task);

    Player player();
}
