package org.hp.bosses_rise_intro_skipper.skip;

import net.minecraft.server.level.ServerPlayer;

/**
 * Common contract for bosses whose cinematics can be skipped. Mobs that are not skippable
 * or have no running cinematic report it as inactive.
 */
public interface SkippableBoss {

    /**
     * This kind's id is what StopClientCinematicPacket carries to clients.
     */
    BossKind bossesRiseIntroSkipper$getBossKind();

    boolean bossesRiseIntroSkipper$isSkippableCinematicActive();

    /**
     * Skips the active cinematic, crediting the given player, who may be null. The returned
     * {@link SkipResult} tells whether a skip happened and, if so, the id of a further entity
     * affected by it, or -1.
     */
    SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer player);

    /**
     * An extraEntityId of -1 means no further entity was affected. executeSkip reads extraEntityId
     * only when skipped is true.
     */
    record SkipResult(boolean skipped, int extraEntityId) {
        public static final SkipResult NOT_SKIPPED = new SkipResult(false, -1);

        public static SkipResult success() {
            return new SkipResult(true, -1);
        }

        public static SkipResult successWithExtra(int extraEntityId) {
            return new SkipResult(true, extraEntityId);
        }
    }
}
