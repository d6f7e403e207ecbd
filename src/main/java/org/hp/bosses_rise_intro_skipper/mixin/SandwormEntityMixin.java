/*
 * Ends the Sandworm's intro and death cinematics, only when a skip is requested; this mixin does
 * no automatic skipping. `bossesRiseIntroSkipper$isSkippableCinematicActive` is true while
 * `INTRO_STATE` is on the state controller or the sandworm is dying. The intro skip grounds and
 * unhides the worm, applies the configured health, armor and attack, sets phase 0 and leaves
 * `IDLE_STATE` as the only state. The death skip replaces the stack with `DEAD_STATE`, sets the
 * `forceAllowDeath` flag read by the `shouldCancelDeath` injection, and calls
 * `simulatePlayerKill`.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.unusual.block_factorys_bosses.configuration.ServerConfiguration;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.sandworm.SandwormEntity;
import net.unusual.block_factorys_bosses.state.StateController;
import net.unusual.block_factorys_bosses.state.StateRef;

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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SandwormEntity.class, remap = false)
public abstract class SandwormEntityMixin implements SkippableBoss {
    /**
     * These state refs are checked on, or pushed onto, the state controller by the skip branches.
     */
    @Shadow(remap = false)
    @Final
    private static StateRef<SandwormEntity> INTRO_STATE;
    @Shadow(remap = false)
    @Final
    private static StateRef<SandwormEntity> IDLE_STATE;
    @Shadow(remap = false)
    @Final
    private static StateRef<SandwormEntity> DEAD_STATE;

    /**
     * Both invokers are called by both skip branches: first snapping to the ground, then applying
     * the underground effects.
     */
    @Invoker(value = "snapToGround", remap = false)
    protected abstract void bossesRiseIntroSkipper$snapToGround();

    @Invoker(value = "applyUndergroundEffects", remap = false)
    protected abstract void bossesRiseIntroSkipper$applyUndergroundEffects();

    /**
     * Set only by the dying branch and never reset here; once true, `shouldCancelDeath` always
     * returns false for this entity.
     */
    @Unique
    private boolean bossesRiseIntroSkipper$forceAllowDeath = false;

    /**
     * Runs before the target's logic; when the flag is set it forces false and cancels the rest of
     * the method.
     */
    @Inject(method = "shouldCancelDeath", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$allowSkippedDeath(CallbackInfoReturnable<Boolean> cir) {
        if (this.bossesRiseIntroSkipper$forceAllowDeath) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public BossKind bossesRiseIntroSkipper$getBossKind() {
        return BossKind.SANDWORM;
    }

    @Override
    public boolean bossesRiseIntroSkipper$isSkippableCinematicActive() {
        SandwormEntity sandworm = (SandwormEntity) (Object) this;
        if (Config.shouldSkipSandwormCinematics()) {
            if (!sandworm.isRemoved()) {
                StateController<SandwormEntity> stateController = sandworm.getStateController();
                return stateController.hasActiveStateRef(INTRO_STATE) || sandworm.isDying();
            }
        }
        return false;
    }

    @Override
    public SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer requester) {
        SandwormEntity sandworm = (SandwormEntity) (Object) this;
        if (Config.shouldSkipSandwormCinematics()) {
            if (!sandworm.isRemoved()) {
                StateController<SandwormEntity> stateController = sandworm.getStateController();

                // The intro is checked before dying, so a worm matching both gets the intro skip.
                if (stateController.hasActiveStateRef(INTRO_STATE)) {
                    // The worm is snapped down before being unhidden; movement and camera shake
                    // are then zeroed so no leftover motion or shake carries into the fight.
                    this.bossesRiseIntroSkipper$snapToGround();
                    sandworm.setHiddenUnderground(false);
                    this.bossesRiseIntroSkipper$applyUndergroundEffects();
                    sandworm.setDeltaMovement(Vec3.ZERO);
                    sandworm.getEntityData().set(SandwormEntity.DATA_CAMERA_SHAKE_TICKS, 0);

                    // The three base values come from `ServerConfiguration`. `setHealth` runs
                    // after the max-health base is set, so `getMaxHealth` already includes the
                    // configured value and the worm starts at full health.
                    sandworm.getAttribute(Attributes.MAX_HEALTH).setBaseValue(ServerConfiguration.SANDWORM_HEALTH.get());
                    sandworm.getAttribute(Attributes.ARMOR).setBaseValue(ServerConfiguration.SANDWORM_ARMOR.get());
                    sandworm.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(ServerConfiguration.SANDWORM_ATK.get());
                    sandworm.setHealth(sandworm.getMaxHealth());
                    // Phase 0 is written straight into the synced data entry.
                    sandworm.getEntityData().set(AbstractStateBossEntity.DATA_BOSS_PHASE, 0);
                    sandworm.setBarVisible(true);

                    sandworm.stopTriggeredAnim(null);
                    // Clearing before the push leaves `IDLE_STATE` as the only state on the stack.
                    stateController.getStateStack().clear();
                    stateController.push(IDLE_STATE);
                    return SkipResult.success();
                }

                if (sandworm.isDying()) {
                    // `DEAD_STATE` replaces the whole stack before the worm is repositioned and
                    // stopped.
                    stateController.getStateStack().clear();
                    stateController.push(DEAD_STATE);
                    this.bossesRiseIntroSkipper$snapToGround();
                    sandworm.setHiddenUnderground(false);
                    this.bossesRiseIntroSkipper$applyUndergroundEffects();
                    sandworm.setDeltaMovement(Vec3.ZERO);
                    sandworm.getEntityData().set(SandwormEntity.DATA_CAMERA_SHAKE_TICKS, 0);
                    sandworm.setBarVisible(false);
                    sandworm.stopTriggeredAnim(null);

                    // Set before `simulatePlayerKill` so the `shouldCancelDeath` hook lets the
                    // kill through.
                    this.bossesRiseIntroSkipper$forceAllowDeath = true;
                    sandworm.simulatePlayerKill();

                    return SkipResult.success();
                }
            }
        }
        // Returned when the config is off, the entity is removed, or neither branch matched.
        return SkipResult.NOT_SKIPPED;
    }
}
