// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player);
    }

    /**
     * A new record each call, not Minecraft's shared source.
     */
    public DamageSource fellOutOfWorld() {
        return new DamageSource("outOfWorld", null);
    }
}
