/*
 * Tests the server side of skipping and the key path that reaches it. In auto mode a skip runs on
 * the cinematic's own tick, tells players within 128 blocks, ends lock animations within 48 blocks
 * and credits a boss death to the nearest living non-spectator. In key mode a G press passes a
 * client cooldown and screen check, and then skips every active boss within 128 blocks of a
 * living, non-spectating sender. Skippable-state packets go to trackers only when the state
 * changes.
 */
package org.hp.bosses_rise_intro_skipper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;
import net.unusual.block_factorys_bosses.entity.boss.dragon.boss.InfernalDragonEntity;
import net.unusual.block_factorys_bosses.entity.boss.knight.UnderworldKnightEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;

import org.hp.bosses_rise_intro_skipper.network.BossSkippableStatePacket;
import org.hp.bosses_rise_intro_skipper.network.StopClientCinematicPacket;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ServerSkipTest extends HostTest {

    /**
     * Spawns a yeti at the given z and puts it straight into its intro state.
     */
    private YetiEntity yetiInIntro(double z) {
        YetiEntity yeti = spawn(new YetiEntity(level), z);
        yeti.setState("INTRO");
        return yeti;
    }

    /**
     * Starts a cinematic_lock animation on the target and returns it, so a test can tell by
     * identity whether the skip replaced it.
     */
    private static PlayerAnimationHandler.QueuedPlayerAnimation cinematicAnimation(ServerPlayer target) {
        PlayerAnimationHandler.QueuedPlayerAnimation animation = new PlayerAnimationHandler.QueuedPlayerAnimation(
                List.of(ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "cinematic_lock")));
        PlayerAnimationHandler.fromPlayer(target).startAnimation(target, animation);
        return animation;
    }

    @Test
    void autoSkipEndsTheCinematicOnItsTickAndTellsPlayersWithin128() {
        // The yeti is at z = 40, so the player is 40 blocks away, near is 110 and far is 210.
        ServerPlayer near = otherPlayer(150);
        ServerPlayer far = otherPlayer(250);
        cinematicAnimation(player);
        PlayerAnimationHandler.QueuedPlayerAnimation kept = cinematicAnimation(near);
        YetiEntity yeti = yetiInIntro(40);

        level.tick();

        assertEquals("IDLE", yeti.getState().name());
        // The order is a false skippable state first, then the stop packet of kind 1.
        assertEquals(List.of(new BossSkippableStatePacket(yeti.getId(), false), new StopClientCinematicPacket(yeti.getId(), -1, (byte) 1)), near.received);
        assertEquals(near.received, player.received);
        assertTrue(far.received.isEmpty());
        // Animations end only within 48 blocks of the boss.
        assertTrue(PlayerAnimationHandler.fromPlayer(player).getCurrent().animations().isEmpty());
        // Near, 110 blocks from the boss, keeps the very animation it started.
        assertSame(kept, PlayerAnimationHandler.fromPlayer(near).getCurrent());
        // A second tick sends near nothing more.
        level.tick();
        assertEquals(2, near.received.size());
    }

    @Test
    void autoSkipCreditsTheNearestLivingNonSpectatorWithin128() {
        // The player moves to 140 blocks from the dragon, outside the 128 reach; the spectator at
        // 30 and the dead player at 35 are passed over for the living one at 60.
        player.setPos(0.5, 64, 140);
        ServerPlayer spectator = otherPlayer(30);
        spectator.setSpectator(true);
        ServerPlayer dead = otherPlayer(35);
        dead.setHealth(0);
        ServerPlayer credited = otherPlayer(60);
        otherPlayer(80);
        InfernalDragonEntity dragon = spawn(new InfernalDragonEntity(level), 0);
        dragon.setState("dead");

        level.tick();
        assertTrue(dragon.isRemoved());
        assertSame(credited, dragon.getDeathSource().getEntity());

        // At z = 400 no player is within 128 blocks, so the death has no source entity.
        InfernalDragonEntity alone = spawn(new InfernalDragonEntity(level), 400);
        alone.setState("dead");
        level.tick();
        assertNull(alone.getDeathSource().getEntity());
    }

    @Test
    void keySkipSendsTheRequestAndSkipsEveryActiveBossWithin128() throws Exception {
        config("autoSkipCinematics = false");
        YetiEntity yeti = yetiInIntro(20);
        // The knight is 100 blocks behind the player and is skipped; the yeti at 200 is too far.
        UnderworldKnightEntity knight = spawn(new UnderworldKnightEntity(level), -100);
        knight.setState("intro");
        YetiEntity beyond = yetiInIntro(200);
        // This first tick shows that key mode does not skip on its own.
        tick();
        assertEquals("INTRO", yeti.getState().name());

        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("IDLE", yeti.getState().name());
        assertEquals("idle", knight.getState().name());
        assertEquals("INTRO", beyond.getState().name());
        assertTrue(player.received.contains(new StopClientCinematicPacket(yeti.getId(), -1, (byte) 1)));
    }

    @Test
    void keyPressesAreDroppedDuringCooldownWithAScreenOpenOrTheMasterSwitchOff() throws Exception {
        config("autoSkipCinematics = false");
        YetiEntity yeti = yetiInIntro(20);
        tick();
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        // After a request at tick N the next one goes at N+5, not at N+4.
        yeti.setState("INTRO");
        // A request at tick N is followed by three ticks, so this press falls on N+4 and is
        // dropped; the next falls on N+5 and goes through.
        for (int i = 0; i < 3; i++) {
            tick();
        }
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("INTRO", yeti.getState().name());
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("IDLE", yeti.getState().name());

        yeti.setState("INTRO");
        // Five ticks clear the cooldown, so only the open screen drops the press, and closing it
        // afterwards does not replay the press.
        for (int i = 0; i < 5; i++) {
            tick();
        }
        MC.screen = new Screen();
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        MC.screen = null;
        tick();
        assertEquals("INTRO", yeti.getState().name());

        // A press with the master switch off sends nothing, so it starts no cooldown.
        config("autoSkipCinematics = false\nskipBossIntroAnimations = false");
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        config("autoSkipCinematics = false");
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("IDLE", yeti.getState().name());
    }

    @Test
    void deadOrSpectatingSendersSkipNothing() throws Exception {
        config("autoSkipCinematics = false");
        YetiEntity yeti = yetiInIntro(20);
        player.setSpectator(true);
        // A spectator's request skips nothing; five ticks then clear that press's cooldown before
        // the dead player tries.
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("INTRO", yeti.getState().name());
        player.setSpectator(false);
        player.setHealth(0);
        for (int i = 0; i < 5; i++) {
            tick();
        }
        KeyMapping.click(GLFW.GLFW_KEY_G);
        tick();
        assertEquals("INTRO", yeti.getState().name());
    }

    @Test
    void stateIsSentToTrackersOnlyOnChangeAndFalseOnLeavingOnlyAfterTrue() throws Exception {
        config("autoSkipCinematics = false");
        // The watcher starts 250 blocks from the yeti and gets nothing, then moves to 50 blocks
        // away.
        ServerPlayer watcher = otherPlayer(500);
        YetiEntity yeti = yetiInIntro(250);
        // The calm yeti is never skippable, so it never sends anything, not even on removal.
        YetiEntity calm = spawn(new YetiEntity(level), 260);
        tick();
        assertTrue(watcher.received.isEmpty());

        // A new tracker is told true once; polling sends nothing more until the state changes.
        watcher.setPos(0.5, 64, 200);
        tick();
        tick();
        assertEquals(List.of(new BossSkippableStatePacket(yeti.getId(), true)), watcher.received);
        yeti.setState("IDLE");
        tick();
        yeti.setState("INTRO");
        tick();
        assertEquals(List.of(new BossSkippableStatePacket(yeti.getId(), true), new BossSkippableStatePacket(yeti.getId(), false),
                new BossSkippableStatePacket(yeti.getId(), true)), watcher.received);

        watcher.received.clear();
        calm.discard();
        // Only the yeti that had been reported true sends false when it leaves.
        yeti.discard();
        assertEquals(List.of(new BossSkippableStatePacket(yeti.getId(), false)), watcher.received);
    }

    @Test
    void newTrackersAreToldOnlyInKeyMode() throws Exception {
        YetiEntity yeti = yetiInIntro(20);
        // A new tracker is told nothing in auto mode and true in key mode.
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, yeti));
        assertTrue(player.received.isEmpty());
        config("autoSkipCinematics = false");
        NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, yeti));
        assertEquals(List.of(new BossSkippableStatePacket(yeti.getId(), true)), player.received);
    }
}
