/*
 * Makes the Underworld Knight a SkippableBoss: it reports whether an intro, spawn,
 * fake-death/resurrection or death cinematic is running, and can jump past it by writing the
 * knight's synced entity data directly. The check and the skip test the same conditions in the
 * same order, so a skip succeeds whenever the check returned true. Shadowed fields and setters and
 * an invoker reach private knight members. The death skip sets forceAllowDeath before dealing
 * damage, and the shouldCancelDeath injection reads that flag so the damage can actually kill.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.knight.UnderworldKnightEntity;
import net.unusual.block_factorys_bosses.util.BossHandling;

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

@Mixin(value = UnderworldKnightEntity.class, remap = false)
public abstract class UnderworldKnightEntityMixin implements SkippableBoss {

    /**
     * Set only by the death skip; while true, the shouldCancelDeath injection makes the knight's
     * own death-cancelling logic return false.
     */
    @Unique
    private boolean bossesRiseIntroSkipper$forceAllowDeath = false;

    /**
     * Shadowed health-gate flags of the knight; the resurrection skip sets all three to true.
     */
    @Shadow(remap = false)
    private boolean hpGate75;

    @Shadow(remap = false)
    private boolean hpGate50;

    @Shadow(remap = false)
    private boolean hpGate25;

    @Shadow(remap = false)
    public abstract void setImmuneStacks(int value);

    @Shadow(remap = false)
    public abstract void setState(String state);

    /**
     * Exposes the knight's cleanNearbyPests; the intro and resurrection skips call it before
     * resetting data.
     */
    @Invoker(value = "cleanNearbyPests", remap = false)
    protected abstract void bossesRiseIntroSkipper$cleanNearbyPests();

    /**
     * Runs at the head of shouldCancelDeath: with the flag set it returns false before the
     * original body, otherwise the original body runs unchanged.
     */
    @Inject(method = "shouldCancelDeath", at = @At("HEAD"), cancellable = true, remap = false)
    private void bossesRiseIntroSkipper$allowSkippedDeath(CallbackInfoReturnable<Boolean> cir) {
        if (this.bossesRiseIntroSkipper$forceAllowDeath) {
            cir.setReturnValue(false);
        }
    }

    @Override
    public BossKind bossesRiseIntroSkipper$getBossKind() {
        return BossKind.KNIGHT;
    }

    @Override
    public boolean bossesRiseIntroSkipper$isSkippableCinematicActive() {
        // The cast goes through Object because the mixin class is not statically a subtype of the
        // target; at runtime this is the knight.
        UnderworldKnightEntity knight = (UnderworldKnightEntity) (Object) this;
        if (!Config.shouldSkipKnightCinematics() || knight.isRemoved()) return false;

        SynchedEntityData data = knight.getEntityData();
        int phase = knight.getBossPhase();
        // A null state becomes an empty string, so every name comparison below fails without a
        // NullPointerException.
        String state = knight.getState() == null ? "" : knight.getState().name();

        // Phase -1 with the cinematic flag set counts as intro even when the state name is
        // something else.
        if ("intro".equals(state) || (phase == -1 && knight.isCinematic())) return true;
        // A positive spawn animation time means the spawn animation is still counting down.
        if (data.get(AbstractBossEntity.DATA_SPAWN_ANIMTIME) > 0) return true;
        if ("fake_dead".equals(state) || "resurrect".equals(state)) return true;
        return "dead".equals(state);
    }

    @Override
    public SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer requester) {
        UnderworldKnightEntity knight = (UnderworldKnightEntity) (Object) this;
        if (!Config.shouldSkipKnightCinematics() || knight.isRemoved()) return SkipResult.NOT_SKIPPED;

        SynchedEntityData data = knight.getEntityData();
        int phase = knight.getBossPhase();
        String state = knight.getState() == null ? "" : knight.getState().name();

        // Combines the first two checks of isSkippableCinematicActive into one branch that ends
        // the intro.
        if ("intro".equals(state) || (phase == -1 && knight.isCinematic()) || data.get(AbstractBossEntity.DATA_SPAWN_ANIMTIME) > 0) {
            this.bossesRiseIntroSkipper$cleanNearbyPests();
            data.set(UnderworldKnightEntity.DATA_CINEMATIC, false);
            data.set(UnderworldKnightEntity.DATA_UNDEAD_CINEMATIC, 0);
            data.set(AbstractBossEntity.DATA_SPAWN_ANIMTIME, 0);
            // Phase 0 and "idle" leave the knight in its first fighting phase with the boss bar
            // shown.
            data.set(AbstractBossEntity.DATA_BOSS_PHASE, 0);
            knight.setCinematicBlackScreen(false);
            knight.setBarVisible(true);
            knight.stopTriggeredAnim("main_controller", null);
            setState("idle");
            return SkipResult.success();
        }

        if ("fake_dead".equals(state) || "resurrect".equals(state)) {
            this.bossesRiseIntroSkipper$cleanNearbyPests();

            // Without a stored home the knight stays where it is; without a home facing it keeps
            // its current yaw.
            Optional<BlockPos> home = data.get(UnderworldKnightEntity.DATA_HOME);
            Optional<Direction> homeFacing = data.get(UnderworldKnightEntity.DATA_HOME_FACING);
            float yaw = homeFacing.map(Direction::toYRot).orElse(knight.getYRot());
            home.ifPresent(pos -> knight.moveTo(Vec3.atBottomCenterOf(pos), yaw, 0.0F));
            // Current and previous ("O") body and head rotations all get the same yaw, so clients
            // do not interpolate from the old heading.
            knight.setYRot(yaw);
            knight.yRotO = yaw;
            knight.setYBodyRot(yaw);
            knight.yBodyRotO = yaw;
            knight.setYHeadRot(yaw);
            knight.yHeadRotO = yaw;

            data.set(UnderworldKnightEntity.DATA_TRANSFORMED, true);
            // The boss event is read through the AbstractBossEntityAccessor cast because the mixin
            // cannot reach it directly.
            BossHandling.updateBossType(((AbstractBossEntityAccessor) this).bossesRiseIntroSkipper$getBossEvent(), 7);
            data.set(UnderworldKnightEntity.DATA_CINEMATIC, false);
            data.set(UnderworldKnightEntity.DATA_UNDEAD_CINEMATIC, 0);
            data.set(AbstractBossEntity.DATA_DIE_ANIMTIME, 0);
            // Phase 2, all gates true, one immune stack and full health put the knight straight
            // into its post-resurrection state.
            data.set(AbstractBossEntity.DATA_BOSS_PHASE, 2);
            knight.setCinematicBlackScreen(false);
            this.hpGate75 = true;
            this.hpGate50 = true;
            this.hpGate25 = true;
            this.setImmuneStacks(1);
            knight.setHealth(knight.getMaxHealth());
            knight.setBarVisible(true);
            knight.stopTriggeredAnim("main_controller", null);
            setState("idle");
            return SkipResult.success();
        }

        if ("dead".equals(state)) {
            data.set(UnderworldKnightEntity.DATA_CINEMATIC, false);
            data.set(UnderworldKnightEntity.DATA_UNDEAD_CINEMATIC, 0);
            data.set(AbstractBossEntity.DATA_DIE_ANIMTIME, 0);
            knight.setCinematicBlackScreen(false);
            knight.stopTriggeredAnim("main_controller", null);
            // Must be set before hurt, or shouldCancelDeath could cancel this damage.
            this.bossesRiseIntroSkipper$forceAllowDeath = true;
            LivingEntity source = knight.getSourceEntity();
            // The killer is the knight's source entity if it is a player, otherwise the requester;
            // with neither, out-of-world damage is used, so the kill never needs a player.
            Player sourcePlayer = source instanceof Player p ? p : requester;
            DamageSource damageSource = sourcePlayer != null
                    ? knight.damageSources().playerAttack(sourcePlayer)
                    : knight.damageSources().fellOutOfWorld();
            // The damage amount is far above any normal health value, so a single hit is enough.
            knight.hurt(damageSource, 999999.0F);
            return SkipResult.success();
        }

        // Any other state is left alone.
        return SkipResult.NOT_SKIPPED;
    }
}
