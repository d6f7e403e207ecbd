// Stand-in for the boss mod's KrakenTentacleEntity.
package net.unusual.block_factorys_bosses.entity.boss.kraken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class KrakenTentacleEntity extends Mob {
    public KrakenTentacleEntity(Level level) {
        super(new EntityType<>("kraken_tentacle", 1.5F, 8.0F), level);
    }

    /** Removes the tentacle with no death of its own. */
    public void killQuietly() {
        setHealth(0.0F);
        discard();
    }
}
