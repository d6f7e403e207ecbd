/*
 * Tests the client half of skipping: the HUD prompt, which boss ids the client keeps, and what a
 * stop packet does. Server-to-client packets are sent with PacketDistributor and handled at once,
 * so the assertions come straight after the send. The prompt is checked through the renderer's
 * draw log: an empty log means no prompt. Other tests cover the cinematic camera cleanup and the
 * auto-block check that decides whether a cinematic is held back in auto mode.
 */
package org.hp.bosses_rise_intro_skipper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;
import net.unusual.block_factorys_bosses.client.CameraInject;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;
import net.unusual.block_factorys_bosses.client.camera.CinematicCameraTypes;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenCinematicEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenEntity;
import net.unusual.block_factorys_bosses.entity.boss.sandworm.SandwormEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;

import org.hp.bosses_rise_intro_skipper.client.ClientSkipHandler;
import org.hp.bosses_rise_intro_skipper.network.BossSkippableStatePacket;
import org.hp.bosses_rise_intro_skipper.network.StopClientCinematicPacket;
import org.junit.jupiter.api.Test;

class ClientTest extends HostTest {
    /**
     * One sound is in the music category and one in the hostile category, so the stop packet can
     * be seen to end only the first.
     */
    private static final ResourceLocation YETI_MUSIC = ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "music.yeti_intro");
    private static final ResourceLocation KRAKEN_INTRO = ResourceLocation.fromNamespaceAndPath("block_factorys_bosses", "entity.kraken.intro");

    /**
     * Sends the skippable-state packet to the client player, as the server would for that boss id.
     */
    private void skippable(int entityId, boolean skippable) {
        PacketDistributor.sendToPlayer(player, new BossSkippableStatePacket(entityId, skippable));
    }

    private boolean promptShown() {
        return !MC.render().drawn.isEmpty();
    }

    @Test
    void hudPromptShowsTheTranslatedKeyOnABackdropInKeyMode() throws Exception {
        // The prompt appears only in key mode; config("") at the end returns to auto mode and
        // hides it.
        config("autoSkipCinematics = false");
        YetiEntity yeti = spawn(new YetiEntity(level), 20);
        assertFalse(promptShown());
        skippable(yeti.getId(), true);
        // A filled backdrop drawn first, with the prompt text and its key name inset inside it.
        assertEquals(List.of("fill (7,8)-(203,24) 90000000", "text \"Press [G] to skip the cinematic\" at (12,12) FFFFFF"), MC.render().drawn);

        MC.screen = new Screen();
        assertFalse(promptShown());
        MC.screen = null;
        // Hidden GUI hides the prompt, unless a boss cinematic camera of type HIDE_GUI is running.
        MC.options.hideGui = true;
        assertFalse(promptShown());
        BossesRiseClientCinematicCamera.startCinematicCamera(yeti, CinematicCameraTypes.HIDE_GUI);
        assertTrue(promptShown());
        config("autoSkipCinematics = false\nshowSkipPrompt = false");
        assertFalse(promptShown());
        config("");
        assertFalse(promptShown());
    }

    @Test
    void hudPromptShowsWhileTheCameraTracksABossCinematicObject() throws Exception {
        config("autoSkipCinematics = false");
        // A camera following a plain CinematicEntity shows no prompt, even in key mode.
        BossesRiseClientCinematicCamera.startCinematicCamera(new CinematicEntity() {
        });
        assertFalse(promptShown());
        // A camera following the kraken's cinematic object shows the prompt with no skippable
        // packet received.
        BossesRiseClientCinematicCamera.startCinematicCamera(new KrakenCinematicEntity(level));
        assertTrue(promptShown());
    }

    @Test
    void clientKeepsIdsOnlyInKeyModeAndPrunesGoneDeadOrFarOnes() throws Exception {
        YetiEntity yeti = spawn(new YetiEntity(level), 20);
        // This packet arrives while still in auto mode and is not kept, so switching to key mode
        // shows nothing.
        skippable(yeti.getId(), true);
        config("autoSkipCinematics = false");
        assertFalse(promptShown());

        skippable(yeti.getId(), true);
        // At 129 blocks from the player the id is pruned on the next client tick; at 127 it is
        // kept.
        yeti.setPos(0.5, 64, 129);
        MC.tick();
        assertFalse(promptShown());

        SandwormEntity dead = spawn(new SandwormEntity(level), 20);
        skippable(dead.getId(), true);
        // A boss with zero health is pruned, and so is an id with no entity behind it.
        dead.setHealth(0);
        MC.tick();
        assertFalse(promptShown());

        skippable(12345, true);
        MC.tick();
        assertFalse(promptShown());

        yeti.setPos(0.5, 64, 127);
        skippable(yeti.getId(), true);
        MC.tick();
        assertTrue(promptShown());
        // A false packet drops the id at once, with no tick needed.
        skippable(yeti.getId(), false);
        assertFalse(promptShown());
        skippable(yeti.getId(), true);
        // A client tick with no level drops every kept id.
        MC.level = null;
        MC.tick();
        MC.level = level;
        assertFalse(promptShown());
    }

    @Test
    void stopPacketTearsDownTheBossCinematicOnTheClient() throws Exception {
        config("autoSkipCinematics = false");
        YetiEntity yeti = spawn(new YetiEntity(level), 20);
        skippable(yeti.getId(), true);
        BossesRiseClientCinematicCamera.startCinematicCamera(yeti, CinematicCameraTypes.HIDE_GUI);
        MC.getSoundManager().play(YETI_MUSIC, SoundSource.MUSIC);
        MC.getSoundManager().play(KRAKEN_INTRO, SoundSource.HOSTILE);
        PlayerAnimationHandler.fromPlayer(player).startAnimation(player, new PlayerAnimationHandler.QueuedPlayerAnimation(List.of(YETI_MUSIC)));
        yeti.getAnimatableInstanceCache().getManagerForId(yeti.getId()).tryTriggerAnimation("main_controller", "intro");
        yeti.getAnimatableInstanceCache().getManagerForId(yeti.getId()).tryTriggerAnimation("head_controller", "roar");

        // Kind 1 with cinematic id -1 names the yeti only, with no separate cinematic entity.
        PacketDistributor.sendToPlayer(player, new StopClientCinematicPacket(yeti.getId(), -1, (byte) 1));

        assertFalse(BossesRiseClientCinematicCamera.isCameraActive());
        assertFalse(MC.gameRenderer.getMainCamera().isCinematic());
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());
        assertFalse(MC.getSoundManager().isPlaying(YETI_MUSIC));
        // Only music-category sounds stop; the kraken's hostile sound keeps playing.
        assertTrue(MC.getSoundManager().isPlaying(KRAKEN_INTRO));
        assertTrue(PlayerAnimationHandler.fromPlayer(player).getCurrent().animations().isEmpty());
        // Only the main_controller trigger is cleared; the head_controller roar stays.
        assertNull(yeti.getAnimatableInstanceCache().getManagerForId(yeti.getId()).getTriggeredAnimation("main_controller"));
        assertEquals("roar", yeti.getAnimatableInstanceCache().getManagerForId(yeti.getId()).getTriggeredAnimation("head_controller"));
        assertFalse(promptShown());
    }

    @Test
    void stopPacketStopsTheCameraOnlyForNothingABossObjectOrTheGivenEntities() {
        CinematicEntity other = new CinematicEntity() {
        };
        BossesRiseClientCinematicCamera.startCinematicCamera(other);
        // The camera follows a CinematicEntity that is neither a boss object nor entity 1 or 2, so
        // it keeps running.
        PacketDistributor.sendToPlayer(player, new StopClientCinematicPacket(1, 2, (byte) 5));
        assertTrue(BossesRiseClientCinematicCamera.isCameraActive());

        KrakenCinematicEntity cinematic = spawn(new KrakenCinematicEntity(level), 10);
        BossesRiseClientCinematicCamera.startCinematicCamera(cinematic);
        // The cinematic id matches the camera's kraken object, so the camera stops.
        PacketDistributor.sendToPlayer(player, new StopClientCinematicPacket(1, cinematic.getId(), (byte) 5));
        assertFalse(BossesRiseClientCinematicCamera.isCameraActive());

        BossesRiseClientCinematicCamera.startCinematicCamera(null);
        // A camera with no target stops for any stop packet.
        PacketDistributor.sendToPlayer(player, new StopClientCinematicPacket(1, -1, (byte) 0));
        assertFalse(BossesRiseClientCinematicCamera.isCameraActive());
    }

    @Test
    void cameraCleanupWithNoCameraAdoptsTheMainCameraOrRestoresTheCameraType() {
        // With no game renderer, starting switches to third-person back and stopping restores
        // first person.
        MC.gameRenderer = null;
        BossesRiseClientCinematicCamera.startCinematicCamera(null);
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.options.getCameraType());
        BossesRiseClientCinematicCamera.stopCinematicCamera();
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());

        BossesRiseClientCinematicCamera.startCinematicCamera(null);
        // A renderer appears after the start, and the stop clears its main camera's cinematic flag
        // too.
        MC.gameRenderer = new GameRenderer();
        ((CameraInject) MC.gameRenderer.getMainCamera()).setCinematic(true);
        BossesRiseClientCinematicCamera.stopCinematicCamera();
        assertFalse(MC.gameRenderer.getMainCamera().isCinematic());
        assertEquals(CameraType.FIRST_PERSON, MC.options.getCameraType());
    }

    @Test
    void autoBlockHoldsOnlyInAutoModeForBossesWhoseSwitchIsOn() throws Exception {
        YetiEntity yeti = new YetiEntity(level);
        KrakenCinematicEntity krakenCinematic = new KrakenCinematicEntity(level);
        // In default auto mode the yeti, the kraken and the kraken's cinematic object are blocked;
        // null and unknown cinematic objects are not.
        assertTrue(ClientSkipHandler.shouldAutoBlockCinematic(yeti));
        assertTrue(ClientSkipHandler.shouldAutoBlockCinematic(new KrakenEntity(level)));
        assertTrue(ClientSkipHandler.shouldAutoBlockCinematic(krakenCinematic));
        assertFalse(ClientSkipHandler.shouldAutoBlockCinematic(null));
        assertFalse(ClientSkipHandler.shouldAutoBlockCinematic(new CinematicEntity() {
        }));
        // Turning off the kraken switch unblocks only the kraken's cinematic; turning off auto
        // mode unblocks everyone.
        config("skipKrakenIntro = false");
        assertFalse(ClientSkipHandler.shouldAutoBlockCinematic(krakenCinematic));
        assertTrue(ClientSkipHandler.shouldAutoBlockCinematic(yeti));
        config("autoSkipCinematics = false");
        assertFalse(ClientSkipHandler.shouldAutoBlockCinematic(yeti));
    }
}
