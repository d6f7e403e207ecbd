/*
 * Tests, boss by boss, what a cinematic skip changes on the server. They cover the yeti, infernal
 * dragon, underworld knight, sandworm and kraken, each across its intro, mid-fight and death
 * cinematics. Some cases run in the default auto mode, where a plain server tick ends the
 * cinematic. Others switch auto mode off and press the skip key through the client, so the request
 * travels the full key path. Each test sets a boss's state or data directly, ticks, and then
 * asserts the state, phase, stats, position, effects and removals the skip should leave behind.
 */
package org.hp.bosses_rise_intro_skipper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.unusual.block_factorys_bosses.configuration.ServerConfiguration;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.dragon.boss.InfernalDragonEntity;
import net.unusual.block_factorys_bosses.entity.boss.knight.UnderworldKnightEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenCinematicEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenTentacleEntity;
import net.unusual.block_factorys_bosses.entity.boss.sandworm.SandwormEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;
import net.unusual.block_factorys_bosses.init.BossesRiseDataAttachments;
import net.unusual.block_factorys_bosses.util.BossHandling;

import org.hp.bosses_rise_intro_skipper.mixin.AbstractBossEntityAccessor;
import org.hp.bosses_rise_intro_skipper.mixin.AbstractStateBossEntityAccessor;
import org.hp.bosses_rise_intro_skipper.network.StopClientCinematicPacket;
import org.hp.bosses_rise_intro_skipper.skip.SkippableBoss;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Every test starts from HostTest's fresh level, with the client player at z = 0 and default
 * config, which is auto mode with all boss switches on.
 */
class BossSkipTest extends HostTest {

    /**
     * Presses the skip key once so that it is not dropped by the client cooldown left by an
     * earlier request.
     */
    private void pressSkip() {
        // Five client ticks let any cooldown from a previous press run out, which is what lets the
        // kraken test call this three times in a row.
        for (int i = 0; i < 5; i++) {
            MC.tick();
        }
        KeyMapping.click(GLFW.GLFW_KEY_G);
        // One full tick sends the request and has the server apply it before the caller asserts.
        tick();
    }

    /**
     * Casts to the accessor interface that the mixin adds to every AbstractBossEntity at runtime.
     */
    private static boolean barVisible(AbstractBossEntity boss) {
        return ((AbstractBossEntityAccessor) boss).bossesRiseIntroSkipper$getBossEvent().isVisible();
    }

    @Test
    void bossSwitchesOffLeaveTheirCinematicsRunning() throws Exception {
        // Turns off the per-boss switch for all five bosses while leaving auto mode on.
        String allOff = "skipYetiIntro = false\nskipDragonIntro = false\nskipKnightIntro = false\nskipSandwormIntro = false\nskipKrakenIntro = false";
        config(allOff);
        // The kraken spawns at z = 300, beyond the 128-block reach, and still gets its cinematic
        // entity, so an off switch stops even the auto skip.
        KrakenEntity kraken = spawn(new KrakenEntity(level), 300);
        level.tick();
        assertNotNull(kraken.getCinematicEntity());

        // Key mode from here on; the kraken is then moved within 128 blocks of the player so a key
        // press could reach it.
        config(allOff + "\nautoSkipCinematics = false");
        kraken.setPos(0.5, 64, 50);
        YetiEntity yeti = spawn(new YetiEntity(level), 10);
        yeti.setState("INTRO");
        InfernalDragonEntity dragon = spawn(new InfernalDragonEntity(level), 20);
        dragon.setState("intro");
        UnderworldKnightEntity knight = spawn(new UnderworldKnightEntity(level), 30);
        knight.setState("intro");
        // The sandworm is given no state, because it enters its intro on its own, as the stack
        // check below shows.
        SandwormEntity sandworm = spawn(new SandwormEntity(level), 40);
        tick();
        pressSkip();
        assertEquals("INTRO", yeti.getState().name());
        assertEquals("intro", dragon.getState().name());
        assertEquals("intro", knight.getState().name());
        assertEquals("intro", sandworm.getStateController().getStateStack().peek().name());
        assertFalse(kraken.getCinematicEntity().isRemoved());
        // None of them is reported skippable.
        assertTrue(player.received.isEmpty());
    }

    @Test
    void yetiIntroEnrageAndDeathSkips() {
        // The yeti sits at z = 20, so these two players are 20 and 40 blocks from it; only the
        // nearer one gets the no-hit flag.
        ServerPlayer inRange = otherPlayer(40);
        ServerPlayer outOfRange = otherPlayer(60);
        YetiEntity yeti = spawn(new YetiEntity(level), 20);
        yeti.setState("INTRO");
        yeti.setBarVisible(false);
        // Of these three blocks, only the ice up at y = 70 is cleared by the intro skip; the
        // packed ice below the feet and the ice level with them 5 blocks off must survive.
        level.setBlock(new BlockPos(3, 70, 24), Blocks.ICE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 63, 20), Blocks.PACKED_ICE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(5, 64, 20), Blocks.ICE.defaultBlockState(), 3);
        // Default auto mode, so one server tick is enough to skip the intro.
        level.tick();
        assertEquals("IDLE", yeti.getState().name());
        assertEquals(2, yeti.getEntityData().get(YetiEntity.DATA_IS_ENRAGED));
        assertTrue(barVisible(yeti));
        assertTrue(level.getBlockState(new BlockPos(3, 70, 24)).isAir());
        assertFalse(level.getBlockState(new BlockPos(0, 63, 20)).isAir());
        assertFalse(level.getBlockState(new BlockPos(5, 64, 20)).isAir());
        assertTrue(inRange.getData(BossesRiseDataAttachments.PLAYER_VARIABLES).boss_no_hit);
        assertFalse(outOfRange.getData(BossesRiseDataAttachments.PLAYER_VARIABLES).boss_no_hit);

        // Slowness with amplifier 100 and resistance with amplifier 99 let the test see that the
        // enrage skip removes the first and keeps the second.
        inRange.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 100));
        inRange.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100, 99));
        // A value of 3 is taken up by the enrage skip and leaves the data at 5.
        yeti.getEntityData().set(YetiEntity.DATA_IS_ENRAGED, 3);
        level.tick();
        assertEquals(5, yeti.getEntityData().get(YetiEntity.DATA_IS_ENRAGED));
        assertNull(inRange.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertNotNull(inRange.getEffect(MobEffects.DAMAGE_RESISTANCE));

        // A death already skipped (6) is no longer reported.
        yeti.setState("DEATH");
        yeti.getEntityData().set(YetiEntity.DATA_IS_ENRAGED, 6);
        assertFalse(((SkippableBoss) yeti).bossesRiseIntroSkipper$isSkippableCinematicActive());
        // Setting the value back to 5 lets the death skip run on the next tick, which removes the
        // yeti and turns off its AI.
        yeti.getEntityData().set(YetiEntity.DATA_IS_ENRAGED, 5);
        level.tick();
        assertTrue(yeti.isRemoved());
        assertTrue(yeti.isNoAi());
    }

    @Test
    void dragonIntroKnockDownTransitionAndDeathSkipsInBranchOrder() {
        // The branches are tested in order: intro with a spawner, intro without one, knock-down,
        // phase transition, then death.
        InfernalDragonEntity dragon = spawn(new InfernalDragonEntity(level), 20);
        dragon.setState("intro");
        // With the spawner flag set, the intro skip resets phase 4 to 0, parks the dragon at
        // wallPosition with no gravity, and clears the player's slowness (amplifier 4).
        dragon.setBossPhase(4);
        dragon.getEntityData().set(InfernalDragonEntity.DATA_HAD_SPAWNER, true);
        dragon.wallPosition = new Vec3(10, 80, 30);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 4));
        level.tick();
        assertEquals(0, dragon.getBossPhase());
        assertEquals(new Vec3(10, 80, 30), dragon.position());
        assertTrue(dragon.isNoGravity());
        assertNull(player.getEffect(MobEffects.MOVEMENT_SLOWDOWN));

        dragon.setState("intro");
        // Without a spawner the intro skip lands on phase 2 and gravity comes back.
        dragon.getEntityData().set(InfernalDragonEntity.DATA_HAD_SPAWNER, false);
        level.tick();
        assertEquals(2, dragon.getBossPhase());
        assertFalse(dragon.isNoGravity());

        // The knock-down skip returns the dragon to idle and keeps phase 2; this amplifier 3
        // slowness is expected to stay on the player.
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 100, 3));
        dragon.setState("knocked_down");
        level.tick();
        assertEquals("idle", dragon.getState().name());
        assertEquals(2, dragon.getBossPhase());
        assertNotNull(player.getEffect(MobEffects.MOVEMENT_SLOWDOWN));

        // Phase 4 while circling and invisible is the transition cinematic, and its skip moves the
        // dragon to phase 5, ends the circling and makes it visible.
        dragon.setBossPhase(4);
        dragon.getEntityData().set(InfernalDragonEntity.DATA_IS_CIRCLING, true);
        dragon.setInvisible(true);
        level.tick();
        assertEquals(5, dragon.getBossPhase());
        assertFalse(dragon.getEntityData().get(InfernalDragonEntity.DATA_IS_CIRCLING));
        assertFalse(dragon.isInvisible());

        dragon.setState("dead");
        // The lethal hit alone does not remove the dragon in the dead state; the next tick's death
        // skip does, and it keeps the player as the death source.
        dragon.hurt(dragon.damageSources().playerAttack(player), 1000);
        assertFalse(dragon.isRemoved());
        level.tick();
        assertTrue(dragon.isRemoved());
        assertEquals(player, dragon.getDeathSource().getEntity());
    }

    @Test
    void knightIntroFakeDeathAndDeathSkips() {
        UnderworldKnightEntity knight = spawn(new UnderworldKnightEntity(level), 20);
        // A kraken tentacle 10 blocks from the knight checks that the intro skip removes other
        // bosses' entities nearby.
        KrakenTentacleEntity pest = spawn(new KrakenTentacleEntity(level), 30);
        // The intro here is the roar state with phase -1 and the cinematic flag set; the skip ends
        // in idle, phase 0 and the flag cleared.
        knight.setState("roar");
        knight.setBossPhase(-1);
        knight.getEntityData().set(UnderworldKnightEntity.DATA_CINEMATIC, true);
        level.tick();
        assertEquals("idle", knight.getState().name());
        assertEquals(0, knight.getBossPhase());
        assertFalse(knight.isCinematic());
        assertTrue(pest.isRemoved());

        knight.setState("fake_dead");
        knight.setHealth(1);
        // The home block (4, 70, 8) facing east should become the knight's position at the block
        // centre, (4.5, 70, 8.5), with yaw 270 for east on both body and head.
        knight.getEntityData().set(UnderworldKnightEntity.DATA_HOME, Optional.of(new BlockPos(4, 70, 8)));
        knight.getEntityData().set(UnderworldKnightEntity.DATA_HOME_FACING, Optional.of(Direction.EAST));
        level.tick();
        assertTrue(knight.getEntityData().get(UnderworldKnightEntity.DATA_TRANSFORMED));
        assertEquals(2, knight.getBossPhase());
        assertEquals(knight.getMaxHealth(), knight.getHealth());
        assertEquals(new Vec3(4.5, 70, 8.5), knight.position());
        assertEquals(270.0F, knight.getYRot());
        assertEquals(270.0F, knight.yHeadRotO);
        assertEquals(1, knight.getImmuneStacks());
        // The transformed knight's boss bar must carry boss type 7.
        assertEquals(7, BossHandling.getBossType(((AbstractBossEntityAccessor) knight).bossesRiseIntroSkipper$getBossEvent()));

        knight.setState("dead");
        level.tick();
        assertTrue(knight.isRemoved());
    }

    @Test
    void sandwormIntroTakesServerConfigStatsAndDeathSkips() {
        // Sand one block below where the worm should surface; the skip puts it at y = 61, just on
        // top of this block, visible and not underground.
        level.setBlock(new BlockPos(0, 60, 20), Blocks.SAND.defaultBlockState(), 3);
        SandwormEntity sandworm = spawn(new SandwormEntity(level), 20);
        // Camera shake is preset to 40 ticks to show that the intro skip zeroes it.
        sandworm.getEntityData().set(SandwormEntity.DATA_CAMERA_SHAKE_TICKS, 40);
        level.tick();
        // The state stack is left holding only idle.
        assertEquals(List.of("idle"), sandworm.getStateController().getStateStack().stream().map(state -> state.name()).toList());
        assertEquals(ServerConfiguration.SANDWORM_HEALTH.get(), sandworm.getHealth(), 0.001);
        assertEquals(ServerConfiguration.SANDWORM_ARMOR.get(), sandworm.getAttribute(Attributes.ARMOR).getValue());
        assertEquals(ServerConfiguration.SANDWORM_ATK.get(), sandworm.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
        assertEquals(61.0, sandworm.getY());
        assertFalse(sandworm.isHiddenUnderground());
        assertFalse(sandworm.isInvisible());
        assertEquals(0, sandworm.getEntityData().get(SandwormEntity.DATA_CAMERA_SHAKE_TICKS));

        sandworm.setDying(true);
        // A simulated player kill while dying leaves the worm alive until the next tick, when the
        // death skip removes it.
        sandworm.simulatePlayerKill();
        assertFalse(sandworm.isRemoved());
        level.tick();
        assertTrue(sandworm.isRemoved());
    }

    @Test
    void krakenAutoSkipsItsIntroWhenItsPhaseIsFirstSetUp() {
        // In auto mode the kraken's intro is skipped as its phase is set up, so no cinematic
        // entity ever exists, the first four tentacles load, and no packet reaches the player.
        KrakenEntity kraken = spawn(new KrakenEntity(level), 20);
        level.tick();
        assertEquals(0, kraken.getBossPhase());
        assertNull(kraken.getCinematicEntity());
        assertEquals(4, kraken.getLoadedTentacles().size());
        assertTrue(player.received.isEmpty());
    }

    @Test
    void krakenIntroSecondPhaseAndDyingSkipsByKey() throws Exception {
        // In key mode the intro runs, so there is a cinematic entity to tear down.
        config("autoSkipCinematics = false");
        KrakenEntity kraken = spawn(new KrakenEntity(level), 20);
        tick();
        KrakenCinematicEntity cinematic = kraken.getCinematicEntity();
        assertFalse(cinematic.isRemoved());
        assertEquals(List.of("intro_cinematic"), kraken.getStateController().getStateStack().stream().map(state -> state.name()).toList());

        pressSkip();
        assertTrue(cinematic.isRemoved());
        // The stop packet names both the kraken and its cinematic entity, with kind 5.
        assertTrue(player.received.contains(new StopClientCinematicPacket(kraken.getId(), cinematic.getId(), (byte) 5)));
        assertEquals(0, kraken.getBossPhase());
        assertTrue(kraken.getStateController().getStateStack().isEmpty());
        // Afterwards the state stack is empty, phase is 0 and the bar carries boss type 8.
        assertEquals(8, BossHandling.getBossType(((AbstractStateBossEntityAccessor) kraken).bossesRiseIntroSkipper$getBossEvent()));

        // Dying while in phase 1 takes the second-phase skip, not the dying one.
        kraken.setBossPhase(1);
        // One tick passes in phase 1 before the dying flag is set.
        tick();
        kraken.setDying(true);
        pressSkip();
        assertFalse(kraken.isRemoved());
        assertEquals(2, kraken.getBossPhase());
        // The second-phase skip raises the tentacle count from 4 to 10; this list is kept so the
        // dying skip can be shown to remove every one.
        assertEquals(10, kraken.getLoadedTentacles().size());
        List<KrakenTentacleEntity> tentacles = kraken.getLoadedTentacles();

        // With phase 2 reached, the next press takes the dying skip.
        pressSkip();
        assertTrue(kraken.isRemoved());
        assertTrue(tentacles.stream().allMatch(KrakenTentacleEntity::isRemoved));
    }
}
