/*
 * Makes the Yeti a SkippableBoss by reading its DATA_IS_ENRAGED integer together with its
 * upper-case state name to detect intro, enrage and death cinematics. A skip writes the value for
 * the next stage (2 after intro, 5 after enrage, 6 after death) and zeroes the related animation
 * timers. Helpers then undo side effects near the yeti: ice around it, the no-hit flag on nearby
 * players, and extreme slowness or resistance on living entities in range.
 */
package org.hp.bosses_rise_intro_skipper.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerVariables;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;
import net.unusual.block_factorys_bosses.init.BossesRiseDataAttachments;

import org.hp.bosses_rise_intro_skipper.Config;
import org.hp.bosses_rise_intro_skipper.skip.BossKind;
import org.hp.bosses_rise_intro_skipper.skip.SkippableBoss;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = YetiEntity.class, remap = false)
public abstract class YetiEntityMixin implements SkippableBoss {

    @Override
    public BossKind bossesRiseIntroSkipper$getBossKind() {
        return BossKind.YETI;
    }

    @Override
    public boolean bossesRiseIntroSkipper$isSkippableCinematicActive() {
        YetiEntity yeti = (YetiEntity) (Object) this;
        if (!Config.shouldSkipYetiCinematics() || yeti.isRemoved()) return false;

        // Value 1 counts as intro and 3 or 4 as enrage; 6 marks a finished death, so a yeti in
        // "DEATH" with 6 is not skippable.
        int enraged = yeti.getEntityData().get(YetiEntity.DATA_IS_ENRAGED);
        String state = yeti.getState() == null ? "" : yeti.getState().name();
        if ("INTRO".equals(state) || enraged == 1) return true;
        if ("ENRAGED".equals(state) || enraged == 3 || enraged == 4) return true;
        return "DEATH".equals(state) && enraged != 6;
    }

    @Override
    public SkipResult bossesRiseIntroSkipper$skipActiveCinematic(ServerPlayer requester) {
        YetiEntity yeti = (YetiEntity) (Object) this;
        if (!Config.shouldSkipYetiCinematics() || yeti.isRemoved()) return SkipResult.NOT_SKIPPED;

        SynchedEntityData data = yeti.getEntityData();
        int enraged = data.get(YetiEntity.DATA_IS_ENRAGED);
        String state = yeti.getState() == null ? "" : yeti.getState().name();

        // Clearing the ice and syncing no-hit happen before the stage counter and state are reset.
        if ("INTRO".equals(state) || enraged == 1) {
            bossesRiseIntroSkipper$clearIntroIce(yeti);
            bossesRiseIntroSkipper$syncBossNoHit(yeti);
            data.set(YetiEntity.DATA_IS_ENRAGED, 2);
            data.set(AbstractBossEntity.DATA_SPAWN_ANIMTIME, 0);
            yeti.setBarVisible(true);
            yeti.setState("IDLE");
            yeti.stopTriggeredAnim("main_controller", null);
            return SkipResult.success();
        }

        if ("ENRAGED".equals(state) || enraged == 3 || enraged == 4) {
            // A groundsmash animation time of 0 stops a smash that was still in progress when the
            // enrage was skipped.
            data.set(YetiEntity.DATA_IS_ENRAGED, 5);
            data.set(YetiEntity.DATA_GROUNDSMASH_ANIMTIME, 0);
            bossesRiseIntroSkipper$clearEnrageFreezeEffects(yeti);
            yeti.setState("IDLE");
            yeti.stopTriggeredAnim("main_controller", null);
            return SkipResult.success();
        }

        if ("DEATH".equals(state) && enraged != 6) {
            // Writing 6 first makes a repeated check false; discard then removes the yeti directly
            // rather than killing it through damage.
            data.set(YetiEntity.DATA_IS_ENRAGED, 6);
            data.set(AbstractBossEntity.DATA_DIE_ANIMTIME, 0);
            data.set(AbstractBossEntity.DATA_ATTACK_ANIMTIME, 0);
            data.set(AbstractBossEntity.DATA_HIT_ANIMTIME, 0);
            yeti.stopTriggeredAnim("main_controller", null);
            yeti.setNoAi(true);
            yeti.setBarVisible(false);
            yeti.discard();
            return SkipResult.success();
        }

        return SkipResult.NOT_SKIPPED;
    }

    @Unique
    private static void bossesRiseIntroSkipper$syncBossNoHit(YetiEntity yeti) {
        // Only runs on the server; on a client this does nothing.
        if (!(yeti.level() instanceof ServerLevel)) return;
        // Each player the yeti reports within 32 blocks gets boss_no_hit set, and the attachment
        // is synced back to that player.
        yeti.forEachNearbyPlayer(32.0D, player -> {
            PlayerVariables vars = player.getData(BossesRiseDataAttachments.PLAYER_VARIABLES);
            vars.boss_no_hit = true;
            vars.syncPlayerVariables(player);
        });
    }

    @Unique
    private static void bossesRiseIntroSkipper$clearIntroIce(YetiEntity yeti) {
        // This scans a 9×7×9 box, 567 positions, from the yeti's feet upward. UPDATE_ALL sends
        // block updates and notifies clients.
        if (!(yeti.level() instanceof ServerLevel level)) return;
        BlockPos center = yeti.blockPosition();
        for (int x = -4; x <= 4; x++) {
            for (int y = 0; y <= 6; y++) {
                for (int z = -4; z <= 4; z++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Only blocks in the ICE tag become air; every other block in the box is left
                    // as it is.
                    if (level.getBlockState(pos).is(BlockTags.ICE)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    @Unique
    private static void bossesRiseIntroSkipper$clearEnrageFreezeEffects(YetiEntity yeti) {
        // Inflates the bounding box by 36 blocks on every side; any living entity in that box, the
        // yeti included, is checked.
        List<LivingEntity> victims = yeti.level().getEntitiesOfClass(LivingEntity.class, yeti.getBoundingBox().inflate(36.0D));
        for (LivingEntity victim : victims) {
            MobEffectInstance slowness = victim.getEffect(MobEffects.MOVEMENT_SLOWDOWN);
            // Only amplifiers of 100 or more are removed, so normal slowness (for example
            // amplifier 1) stays.
            if (slowness != null && slowness.getAmplifier() >= 100) {
                victim.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
            }

            MobEffectInstance resistance = victim.getEffect(MobEffects.DAMAGE_RESISTANCE);
            // Resistance uses the same cutoff, so only effects at amplifier 100 or above are
            // cleared.
            if (resistance != null && resistance.getAmplifier() >= 100) {
                victim.removeEffect(MobEffects.DAMAGE_RESISTANCE);
            }
        }
    }
}
