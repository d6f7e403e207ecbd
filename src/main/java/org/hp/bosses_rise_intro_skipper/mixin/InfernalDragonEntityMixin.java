/*
 * Lets a skip request end the Infernal Dragon's cinematic sequences.
 * `bossesRiseIntroSkipper$isSkippableCinematicActive` reports whether the dragon's state name or
 * boss phase counts as a cinematic. `bossesRiseIntroSkipper$skipActiveCinematic` then jumps past
 * it by setting position, gravity, phase and finally the "idle" state; for the death sequence it
 * kills the dragon outright. The `forceAllowDeath` flag is shared state: the skip sets it before
 * dealing damage, and the `shouldCancelDeath` injection reads it so that death goes through. Both
 * methods do nothing when dragon cinematics are disabled in `Config` or the entity has been
 * removed.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.dragon.boss.InfernalDragonEntity;

import org.hp.bosses_rise_intro_skipper.Config;
import org.hp.bosses_rise_intro_skipper.skip.BossKind;
import org.hp.bosses_rise_intro_skipper.skip.SkippableBoss;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = InfernalDragonEntity.class, remap = false)
public abstract class InfernalDragonEntityMixin implements SkippableBoss {
    /**
     * Takes a state name as a string; every non-death skip branch ends by passing "idle".
     */
    @Shadow(remap = false)
    public abstract void setState(String state);

    /**
     * Read only by the knocked-down branch; when null, the dragon stays where it is.
     */
    @Shadow(remap = false)
    private BlockPos spawnerPosition;

    /**
     * Exposes the target's `resetAttacks`; only the knocked-down and phase-transition branches
     * call it.
     */
    @Invoker(value = "resetAttacks", remap = false)
    protected abstract void bossesRiseIntroSkipper$resetAttacks();

    /**
     * Starts false and is set only by the dead-state branch; nothing here resets it, so once set,
     * every later `shouldCancelDeath` call on this entity returns false.
     */
    @Unique
    private boolean bossesRiseIntroSkipper$forceAllowDeath = false;

    /**
     * Runs before the target's own logic; when the flag is set it forces false and cancels,
     * otherwise the original method decides.
     */
    @Inject(method = "shouldCancelDeath", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$allowSkippedDeath(CallbackInfoReturnable<Boolean> cir) {
        if (this.bossesRiseIntroSkipper$forceAllowDeath) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public BossKind bossesRiseIntroSkipper$getBossKind() {
        return BossKind.DRAGON;
    }

    @Override
    public boolean bossesRiseIntroSkipper$isSkippableCinematicActive() {
        // The cast goes through `Object` because the mixin class is not a subtype at compile time;
        // at runtime `this` is the dragon.
        InfernalDragonEntity dragon = (InfernalDragonEntity) (Object) this;
        if (Config.shouldSkipDragonCinematics()) {
            if (!dragon.isRemoved()) {
                int phase = dragon.getBossPhase();
                AbstractBossEntity.State state = dragon.getState();
                // A null state becomes an empty string, so every name comparison below fails
                // instead of throwing.
                String stateName = state == null ? "" : state.name();

                // Phase 1 only counts when `DATA_HAD_SPAWNER` is true, while `phase == 4` and the
                // state names count on their own.
                return "intro".equals(stateName)
                        || phase == -1
                        || "knocked_down".equals(stateName)
                        || (phase == 1 && dragon.getEntityData().get(InfernalDragonEntity.DATA_HAD_SPAWNER))
                        || "phase_transition".equals(stateName)
                        || phase == 4
                        || "dead".equals(stateName);
            }
        }
        return false;
    }

    @Override
    public SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer requester) {
        InfernalDragonEntity dragon = (InfernalDragonEntity) (Object) this;
        if (Config.shouldSkipDragonCinematics()) {
            if (!dragon.isRemoved()) {
                SynchedEntityData entityData = dragon.getEntityData();
                int phase = dragon.getBossPhase();
                AbstractBossEntity.State state = dragon.getState();
                String stateName = state == null ? "" : state.name();

                // Branches are tested in order (intro/-1, knocked_down/1, phase_transition/4,
                // dead), and the first match wins; e.g. state "dead" with phase 4 takes the
                // phase-transition branch, not the kill.
                if ("intro".equals(stateName) || phase == -1) {
                    bossesRiseIntroSkipper$clearCinematicEffects(dragon);
                    dragon.setCinematicBlackScreen(false);
                    // Zeroes the spawn animation timer so the intro animation does not continue.
                    entityData.set(AbstractBossEntity.DATA_SPAWN_ANIMTIME, 0);

                    // With a spawner and a wall position, the dragon is placed at the wall with
                    // gravity off and phase 0; otherwise gravity is on and it goes straight to
                    // phase 2.
                    if (entityData.get(InfernalDragonEntity.DATA_HAD_SPAWNER) && dragon.wallPosition != null) {
                        dragon.setPos(dragon.wallPosition);
                        dragon.setNoGravity(true);
                        dragon.setBossPhase(0);
                    } else {
                        dragon.setNoGravity(false);
                        dragon.setBossPhase(2);
                    }

                    dragon.setBarVisible(true);
                    dragon.stopTriggeredAnim("main_controller", null);
                    this.setState("idle");
                    return SkipResult.success();
                }

                // Here phase 1 matches regardless of `DATA_HAD_SPAWNER`.
                if ("knocked_down".equals(stateName) || phase == 1) {
                    bossesRiseIntroSkipper$clearCinematicEffects(dragon);
                    dragon.setCinematicBlackScreen(false);

                    // `getCenter` puts the dragon at the middle of the spawner block rather than
                    // its corner.
                    if (this.spawnerPosition != null) {
                        dragon.setPos(this.spawnerPosition.getCenter());
                    }

                    dragon.setNoGravity(false);
                    bossesRiseIntroSkipper$resetAttacks();
                    dragon.setBossPhase(2);
                    dragon.stopTriggeredAnim("main_controller", null);
                    this.setState("idle");
                    return SkipResult.success();
                }

                if ("phase_transition".equals(stateName) || phase == 4) {
                    bossesRiseIntroSkipper$clearCinematicEffects(dragon);
                    dragon.setCinematicBlackScreen(false);
                    // Clears circling and invisibility, then moves to phase 5.
                    entityData.set(InfernalDragonEntity.DATA_IS_CIRCLING, false);
                    dragon.setNoGravity(false);
                    dragon.setInvisible(false);
                    bossesRiseIntroSkipper$resetAttacks();
                    dragon.setBossPhase(5);
                    dragon.stopTriggeredAnim("main_controller", null);
                    this.setState("idle");
                    return SkipResult.success();
                }

                if ("dead".equals(stateName)) {
                    bossesRiseIntroSkipper$clearCinematicEffects(dragon);
                    dragon.setCinematicBlackScreen(false);
                    entityData.set(AbstractBossEntity.DATA_DIE_ANIMTIME, 0);
                    dragon.stopTriggeredAnim("main_controller", null);

                    // Set before `hurt` so the `shouldCancelDeath` hook lets this damage kill the
                    // dragon.
                    this.bossesRiseIntroSkipper$forceAllowDeath = true;
                    LivingEntity killer = dragon.getSourceEntity();
                    // Kill credit goes to the dragon's source entity if it is a player, else to
                    // the requester. If the requester is null too, a fell-out-of-world source is
                    // used.
                    Player resolvedPlayer = killer instanceof Player player ? player : requester;
                    var source = resolvedPlayer != null ? dragon.damageSources().playerAttack(resolvedPlayer) : dragon.damageSources().fellOutOfWorld();
                    dragon.hurt(source, 999999.0F);
                    return SkipResult.success();
                }
            }
        }
        // Reached when the config is off, the entity is removed, or no branch matched.
        return SkipResult.NOT_SKIPPED;
    }

    @Unique
    private static void bossesRiseIntroSkipper$clearCinematicEffects(InfernalDragonEntity dragon) {
        // Finds players within 132 blocks of the dragon's bounding box on every side.
        List<Player> players = dragon.level().getEntitiesOfClass(Player.class, dragon.getBoundingBox().inflate(132.0));
        for (Player player : players) {
            var slowdownEffect = player.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Only slowness at exactly amplifier 4 and resistance at amplifier 100 or more are
            // removed; e.g. a player's own slowness at amplifier 1 is left in place.
            if (slowdownEffect != null && slowdownEffect.getAmplifier() == 4) {
                player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            }

            var resistanceEffect = player.getEffect(MobEffects.DAMAGE_RESISTANCE);
            if (resistanceEffect != null && resistanceEffect.getAmplifier() >= 100) {
                player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
            }
        }
    }
}
