// Stand-in for the boss mod's PlayerVariables: per-player data that the server syncs to clients.
package net.unusual.block_factorys_bosses.attachment.entity;

import net.minecraft.world.entity.Entity;

public class PlayerVariables {
    public boolean boss_no_hit;

    /** The stand-in client shares the server's player, so there is nothing to send. */
    public void syncPlayerVariables(Entity entity) {
    }
}
