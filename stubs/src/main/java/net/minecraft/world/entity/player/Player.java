// Stand-in for Minecraft's Player: a named living entity that may be a spectator.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private boolean spectator;

    protected Player(Level level, String name) {
        super(new EntityType<>("player", 0.6F, 1.8F), level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    public boolean isSpectator() {
        return spectator;
    }

    /**
     * A stored flag; Minecraft's players derive it from their game mode.
     */
    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }
}
