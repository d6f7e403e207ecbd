/*
 * Ends the Kraken's intro, second-phase and dying cinematics, either automatically by intercepting
 * `tryInitializeBossPhase` when `Config.autoSkipCinematics` is set, or on request through the
 * `SkippableBoss` methods. The intro skip moves phase -1 to 0 and runs `initializeFirstPhase`; the
 * second-phase skip moves phase 1 to 2 and runs `initializeSecondPhase`. Both discard the
 * cinematic entity, strip high-level resistance from nearby players, mark the phase initialized
 * and refresh the boss bar type through `BossHandling`. The dying skip kills the tentacles, sets
 * `forceAllowDeath` for the `shouldCancelDeath` injection and calls `simulatePlayerKill`. When a
 * cinematic entity existed, its id is returned in the `SkipResult`.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenCinematicEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenTentacleEntity;
import net.unusual.block_factorys_bosses.state.StateController;
import net.unusual.block_factorys_bosses.state.StateRef;
import net.unusual.block_factorys_bosses.util.BossHandling;

import org.hp.bosses_rise_intro_skipper.Config;
import org.hp.bosses_rise_intro_skipper.skip.BossKind;
import org.hp.bosses_rise_intro_skipper.skip.SkippableBoss;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = KrakenEntity.class, remap = false)
public abstract class KrakenEntityMixin implements SkippableBoss {
    /**
     * These state refs let the controller be asked whether the intro or second-phase cinematic is
     * running.
     */
    @Shadow(remap = false)
    @Final
    private static StateRef<KrakenEntity> INTRO_CINEMATIC_STATE;
    @Shadow(remap = false)
    @Final
    private static StateRef<KrakenEntity> SECOND_PHASE_CINEMATIC_STATE;
    /**
     * The auto-skip acts only while this is false and sets it true, so it intercepts at most one
     * initialization until something clears the flag.
     */
    @Shadow(remap = false)
    private boolean bossPhaseInitialized;
    /**
     * Both the entity reference and its UUID are cleared together by `removeCinematicEntity`.
     */
    @Shadow(remap = false)
    private KrakenCinematicEntity cinematicEntity;
    @Shadow(remap = false)
    private UUID cinematicEntityUUID;

    @Shadow(remap = false)
    public abstract void setBossPhase(int phase);

    /**
     * Passed to `BossHandling.updateBossType` after each phase change so the boss bar matches the
     * new phase.
     */
    @Shadow(remap = false)
    protected abstract int getBossType();

    @Invoker(value = "initializeFirstPhase", remap = false)
    protected abstract void bossesRiseIntroSkipper$initializeFirstPhase();

    @Invoker(value = "initializeSecondPhase", remap = false)
    protected abstract void bossesRiseIntroSkipper$initializeSecondPhase();

    /**
     * When the phase is -1 or 1 and not yet initialized, this does the transition itself and
     * cancels, so the original method body does not run; any other phase falls through to the
     * original.
     */
    @Inject(method = "tryInitializeBossPhase", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$autoSkipCinematicPhases(CallbackInfo ci) {
        if (Config.autoSkipCinematics && Config.shouldSkipKrakenCinematics()) {
            if (!this.bossPhaseInitialized) {
                KrakenEntity kraken = (KrakenEntity) (Object) this;
                int phase = kraken.getBossPhase();
                if (phase == -1) {
                    bossesRiseIntroSkipper$removeCinematicEntity();
                    bossesRiseIntroSkipper$clearInvulnerabilityEffects(kraken);
                    // The phase is set before `initializeFirstPhase` runs, so that method sees
                    // phase 0.
                    this.setBossPhase(0);
                    this.bossPhaseInitialized = true;
                    this.bossesRiseIntroSkipper$initializeFirstPhase();
                    // The cast to the accessor interface reaches the boss event, which
                    // `BossHandling` updates with the new boss type.
                    BossHandling.updateBossType(((AbstractStateBossEntityAccessor) this).bossesRiseIntroSkipper$getBossEvent(), this.getBossType());
                    ci.cancel();
                } else if (phase == 1) {
                    bossesRiseIntroSkipper$removeCinematicEntity();
                    bossesRiseIntroSkipper$clearInvulnerabilityEffects(kraken);
                    this.setBossPhase(2);
                    this.bossPhaseInitialized = true;
                    this.bossesRiseIntroSkipper$initializeSecondPhase();
                    BossHandling.updateBossType(((AbstractStateBossEntityAccessor) this).bossesRiseIntroSkipper$getBossEvent(), this.getBossType());
                    ci.cancel();
                }
            }
        }
    }

    @Unique
    private boolean bossesRiseIntroSkipper$forceAllowDeath = false;

    @Inject(method = "shouldCancelDeath", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$allowSkippedDeath(CallbackInfoReturnable<Boolean> cir) {
        if (this.bossesRiseIntroSkipper$forceAllowDeath) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public BossKind bossesRiseIntroSkipper$getBossKind() {
        return BossKind.KRAKEN;
    }

    @Override
    public boolean bossesRiseIntroSkipper$isSkippableCinematicActive() {
        KrakenEntity kraken = (KrakenEntity) (Object) this;
        if (Config.shouldSkipKrakenCinematics()) {
            if (!kraken.isRemoved()) {
                int phase = kraken.getBossPhase();
                StateController<KrakenEntity> stateController = kraken.getStateController();
                // Unlike the auto-skip, this counts phase -1 or 1 whether or not the phase is
                // initialized, and it also counts either cinematic state or any dying check.
                return phase == -1
                        || stateController.isStateActive(INTRO_CINEMATIC_STATE)
                        || phase == 1
                        || stateController.isStateActive(SECOND_PHASE_CINEMATIC_STATE)
                        || kraken.isDying()
                        || kraken.isInDyingState();
            }
        }
        return false;
    }

    @Override
    public SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer requester) {
        KrakenEntity kraken = (KrakenEntity) (Object) this;
        if (Config.shouldSkipKrakenCinematics()) {
            if (!kraken.isRemoved()) {
                int phase = kraken.getBossPhase();
                StateController<KrakenEntity> stateController = kraken.getStateController();

                // Branches are tested in order (intro, second phase, dying), and the first match
                // wins.
                if (phase == -1 || stateController.isStateActive(INTRO_CINEMATIC_STATE)) {
                    int extraId = bossesRiseIntroSkipper$removeCinematicEntity();
                    bossesRiseIntroSkipper$clearInvulnerabilityEffects(kraken);
                    // Clearing the whole state stack removes the running cinematic state, and
                    // anything under it, before the new phase is initialized.
                    stateController.getStateStack().clear();
                    this.setBossPhase(0);
                    this.bossPhaseInitialized = true;
                    this.bossesRiseIntroSkipper$initializeFirstPhase();
                    BossHandling.updateBossType(((AbstractStateBossEntityAccessor) this).bossesRiseIntroSkipper$getBossEvent(), this.getBossType());
                    // `removeCinematicEntity` returns -1 when there was no entity; otherwise the
                    // discarded entity's id is attached to the result.
                    return extraId >= 0
                            ? SkipResult.successWithExtra(extraId)
                            : SkipResult.success();
                }

                if (phase == 1 || stateController.isStateActive(SECOND_PHASE_CINEMATIC_STATE)) {
                    int extraId = bossesRiseIntroSkipper$removeCinematicEntity();
                    bossesRiseIntroSkipper$clearInvulnerabilityEffects(kraken);
                    stateController.getStateStack().clear();
                    this.setBossPhase(2);
                    this.bossPhaseInitialized = true;
                    this.bossesRiseIntroSkipper$initializeSecondPhase();
                    BossHandling.updateBossType(((AbstractStateBossEntityAccessor) this).bossesRiseIntroSkipper$getBossEvent(), this.getBossType());
                    return extraId >= 0
                            ? SkipResult.successWithExtra(extraId)
                            : SkipResult.success();
                }

                if (kraken.isDying() || kraken.isInDyingState()) {
                    int extraId = bossesRiseIntroSkipper$removeCinematicEntity();
                    // Tentacles are removed with `killQuietly` before the Kraken itself is killed.
                    kraken.getLoadedTentacles().forEach(KrakenTentacleEntity::killQuietly);
                    stateController.getStateStack().clear();
                    kraken.setHidden(false);
                    kraken.setBarVisible(false);
                    kraken.stopTriggeredAnim(null);
                    // Set before `simulatePlayerKill` so the `shouldCancelDeath` hook does not
                    // stop this kill.
                    this.bossesRiseIntroSkipper$forceAllowDeath = true;
                    kraken.simulatePlayerKill();
                    return extraId >= 0
                            ? SkipResult.successWithExtra(extraId)
                            : SkipResult.success();
                }
            }
        }
        return SkipResult.NOT_SKIPPED;
    }

    @Unique
    private int bossesRiseIntroSkipper$removeCinematicEntity() {
        // With no entity in memory, the UUID is still cleared and -1 signals that nothing was
        // removed.
        if (this.cinematicEntity == null) {
            this.cinematicEntityUUID = null;
            return -1;
        } else {
            // The id is read before `discard` so it can still be returned afterwards.
            int id = this.cinematicEntity.getId();
            this.cinematicEntity.discard();
            this.cinematicEntity = null;
            this.cinematicEntityUUID = null;
            return id;
        }
    }

    @Unique
    private static void bossesRiseIntroSkipper$clearInvulnerabilityEffects(KrakenEntity kraken) {
        // Searches 68 blocks around the Kraken and removes only resistance at amplifier 100 or
        // more; unlike the dragon, no slowness is removed.
        List<Player> players = kraken.level().getEntitiesOfClass(Player.class, kraken.getBoundingBox().inflate(68.0));
        for (Player player : players) {
            var resistanceEffect = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
            if (resistanceEffect != null && resistanceEffect.getAmplifier() >= 100) {
                player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
            }
        }
    }
}
