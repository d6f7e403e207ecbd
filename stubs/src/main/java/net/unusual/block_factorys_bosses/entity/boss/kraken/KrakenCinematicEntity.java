// Stand-in for the boss mod's KrakenCinematicEntity: what the camera follows in a Kraken cinematic.
package net.unusual.block_factorys_bosses.entity.boss.kraken;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.unusual.block_factorys_bosses.client.CinematicEntity;

public class KrakenCinematicEntity extends Entity implements CinematicEntity {
    public KrakenCinematicEntity(Level level) {
        super(new EntityType<>("kraken_cinematic", 0.5F, 0.5F), level);
    }
}
