/*
 * Tracks skippable bosses on the server in a set, and keeps a map from entity id to the last
 * skippable state sent to clients. Join and tick events add bosses to the set, and both the level
 * tick and each boss's own tick call processBoss. processBoss may auto-skip, and it sends a state
 * packet only when the state changes. Player requests and auto-skips both go through executeSkip,
 * which asks the boss to skip, clears nearby player animations, and tells nearby clients that the
 * boss is unskippable and that its cinematic should stop. Removal or leaving the level drops a
 * boss from both structures.
 */
package org.hp.bosses_rise_intro_skipper.skip;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;

import org.hp.bosses_rise_intro_skipper.BossesRiseIntroSkipper;
import org.hp.bosses_rise_intro_skipper.Config;
import org.hp.bosses_rise_intro_skipper.network.BossSkippableStatePacket;
import org.hp.bosses_rise_intro_skipper.network.ModNetwork;
import org.hp.bosses_rise_intro_skipper.network.StopClientCinematicPacket;

/**
 * Tracks skippable bosses on the server, polls their cinematic state every tick, forwards
 * changes to clients and carries out skips, either requested by a player or automatic.
 */
public final class BossSkipManager {

    /**
     * Backed by a ConcurrentHashMap, whose iterator supports remove, so the level-tick loop can
     * drop bosses while other handlers add or remove them without a
     * ConcurrentModificationException.
     */
    private static final Set<Mob> TRACKED_BOSSES = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * A missing key means no state has been sent yet, so the next processBoss call always sends
     * one; each value is the last state broadcast.
     */
    private static final Map<Integer, Boolean> LAST_SKIPPABLE_STATES = new ConcurrentHashMap<>();

    private BossSkipManager() {
    }

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Only server-side mobs that implement SkippableBoss are tracked, and adding one twice
        // still leaves a single entry.
        if (event.getEntity() instanceof Mob mob && mob instanceof SkippableBoss) {
            TRACKED_BOSSES.add(mob);
        }
    }

    /**
     * Also tracks and processes skippable bosses from their own tick, so a boss that was not
     * registered on joining the level is still picked up.
     */
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }
        if (entity instanceof Mob mob && mob instanceof SkippableBoss) {
            TRACKED_BOSSES.add(mob);
            // This runs in addition to the level-tick pass, so a boss can be processed twice in a
            // tick; the stored state stops the second pass from sending a duplicate packet.
            processBoss(mob);
        }
    }

    public static void onLevelTickPost(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Removed bosses are purged together with their state entries; bosses in other levels are
        // skipped here and handled in their own level's tick.
        Iterator<Mob> iterator = TRACKED_BOSSES.iterator();
        while (iterator.hasNext()) {
            Mob boss = iterator.next();
            if (boss == null || boss.isRemoved()) {
                if (boss != null) {
                    LAST_SKIPPABLE_STATES.remove(boss.getId());
                }
                iterator.remove();
                continue;
            }
            if (boss.level() != level) {
                continue;
            }
            processBoss(boss);
        }
    }

    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Entity target = event.getTarget();
        // A player who starts tracking a boss mid-cinematic missed the earlier change packet, and
        // processBoss sends only on changes, so that player gets the true state directly. Nothing
        // is sent while auto-skip is enabled.
        if (!Config.autoSkipCinematics && target instanceof SkippableBoss boss && boss.bossesRiseIntroSkipper$isSkippableCinematicActive()) {
            ModNetwork.sendToPlayer(player, new BossSkippableStatePacket(target.getId(), true));
        }
    }

    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity instanceof SkippableBoss)) {
            return;
        }
        if (entity instanceof Mob mob) {
            TRACKED_BOSSES.remove(mob);
        }
        // Only a boss last reported as skippable gets a false packet, so clients do not keep a
        // departed entity marked skippable; a false or absent previous state sends nothing.
        Boolean previous = LAST_SKIPPABLE_STATES.remove(entity.getId());
        if (Boolean.TRUE.equals(previous) && event.getLevel() instanceof ServerLevel serverLevel) {
            ModNetwork.sendToNear(serverLevel, entity, 128.0,
                    new BossSkippableStatePacket(entity.getId(), false));
        }
    }

    public static void handleSkipRequest(ServerPlayer player) {
        // Dead or spectating players cannot skip, and the config switch blocks player requests
        // only, since auto-skip in processBoss checks a different option.
        if (player == null || !player.isAlive() || player.isSpectator()) {
            return;
        }
        if (!Config.skipBossIntroAnimations) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // Candidates are bosses whose boxes meet the player's box grown by 128 blocks on each
        // side. They are handled nearest first, and every one with an active cinematic is skipped,
        // not only the nearest.
        AABB bounds = player.getBoundingBox().inflate(128.0);
        List<Mob> nearby = level.getEntitiesOfClass(Mob.class, bounds, mob -> mob instanceof SkippableBoss);
        nearby.sort(Comparator.comparingDouble(mob -> mob.distanceToSqr(player)));

        for (Mob mob : nearby) {
            SkippableBoss boss = (SkippableBoss) mob;
            if (!boss.bossesRiseIntroSkipper$isSkippableCinematicActive()) {
                continue;
            }
            executeSkip(level, mob, boss, player, "Player " + player.getScoreboardName() + " skipped");
        }
    }

    private static void processBoss(Mob boss) {
        if (!(boss.level() instanceof ServerLevel level) || !(boss instanceof SkippableBoss mixin)) {
            return;
        }
        if (boss.isRemoved()) {
            LAST_SKIPPABLE_STATES.remove(boss.getId());
            return;
        }

        boolean active = mixin.bossesRiseIntroSkipper$isSkippableCinematicActive();
        // The auto-skip is credited to the nearest living non-spectator player within 128 blocks,
        // or to null if there is none. On success, executeSkip has already stored and sent the
        // false state, so this pass ends there.
        if (active && Config.autoSkipCinematics) {
            ServerPlayer executor = findNearestPlayer(level, boss, 128.0);
            if (executeSkip(level, boss, mixin, executor, "Auto-skipped")) {
                return;
            }
            // After a failed skip, the state is read again rather than reusing the value from
            // before the attempt.
            active = mixin.bossesRiseIntroSkipper$isSkippableCinematicActive();
        }

        // put returns the old value, so a packet goes out on first sight or on a change; for
        // example, a stored true followed by a false read sends false once. The != compares
        // unboxed values.
        Boolean previous = LAST_SKIPPABLE_STATES.put(boss.getId(), active);
        if (previous == null || previous != active) {
            ModNetwork.sendToTracking(boss, new BossSkippableStatePacket(boss.getId(), active));
        }
    }

    private static boolean executeSkip(ServerLevel level, Mob boss, SkippableBoss mixin, ServerPlayer executor, String logPrefix) {
        SkippableBoss.SkipResult result = mixin.bossesRiseIntroSkipper$skipActiveCinematic(executor);
        if (!result.skipped()) {
            return false;
        }

        clearNearbyPlayerAnimations(level, boss);

        // Storing false here means a later processBoss call that reads an inactive cinematic sees
        // no change and sends nothing more.
        LAST_SKIPPABLE_STATES.put(boss.getId(), false);
        // Both packets go to players within 128 blocks of the boss rather than to its trackers, so
        // the recipients can differ from those in processBoss.
        ModNetwork.sendToNear(level, boss, 128.0,
                new BossSkippableStatePacket(boss.getId(), false));

        ModNetwork.sendToNear(level, boss, 128.0,
                new StopClientCinematicPacket(boss.getId(), result.extraEntityId(), mixin.bossesRiseIntroSkipper$getBossKind().id()));

        BossesRiseIntroSkipper.LOGGER.debug("{} active cinematic of {} (id={})",
                logPrefix, boss.getType().toShortString(), boss.getId());
        return true;
    }

    private static ServerPlayer findNearestPlayer(ServerLevel level, Entity origin, double radius) {
        // The search box is the origin's box grown by the radius on each side, so a player near a
        // corner can be farther away than the radius. The minimum squared distance picks the
        // closest player, and an empty list gives null.
        List<ServerPlayer> candidates = level.getEntitiesOfClass(ServerPlayer.class, origin.getBoundingBox().inflate(radius),
                player -> player.isAlive() && !player.isSpectator());
        return candidates.stream()
                .min(Comparator.comparingDouble(origin::distanceToSqr))
                .orElse(null);
    }

    /**
     * Starts an empty animation queue on every player within 48 blocks of the boss, ending any
     * cinematic animation bound to them.
     */
    private static void clearNearbyPlayerAnimations(ServerLevel level, Entity origin) {
        List<Player> players = level.getEntitiesOfClass(Player.class, origin.getBoundingBox().inflate(48.0));
        // The same empty queue object is passed to every player's handler in the loop.
        PlayerAnimationHandler.QueuedPlayerAnimation empty = new PlayerAnimationHandler.QueuedPlayerAnimation(List.of());
        for (Player player : players) {
            PlayerAnimationHandler handler = PlayerAnimationHandler.fromPlayer(player);
            handler.startAnimation(player, empty);
        }
    }
}
