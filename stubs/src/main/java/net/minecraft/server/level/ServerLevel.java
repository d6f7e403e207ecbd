// Stand-in for Minecraft's ServerLevel: ticks its entities, starts tracking for players that come
// within range, and posts the tick events on the game bus.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level {
    private static final double TRACKING_RANGE = 128.0;

    private final Map<Entity, Set<ServerPlayer>> trackers = new HashMap<>();

    public ServerLevel() {
        super(false);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public List<ServerPlayer> getTrackingPlayers(Entity entity) {
        return List.copyOf(trackers.getOrDefault(entity, Set.of()));
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) {
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        for (Entity entity : List.copyOf(entities.values())) {
            Set<ServerPlayer> tracking = trackers.computeIfAbsent(entity, e -> new LinkedHashSet<>());
            for (ServerPlayer player : players()) {
                if (player == entity || player.distanceToSqr(entity) > TRACKING_RANGE * TRACKING_RANGE) {
                    tracking.remove(player);
                } else if (tracking.add(player)) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
                }
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    @Override
    public void removeEntity(Entity entity) {
        trackers.remove(entity);
        super.removeEntity(entity);
    }
}
