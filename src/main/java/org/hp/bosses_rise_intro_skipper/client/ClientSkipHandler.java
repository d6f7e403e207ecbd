/*
 * Client side of cinematic skipping: it registers the skip key, keeps an id set of boss entities
 * reported as key-skippable, sends a skip request on key press, draws a HUD prompt, and tears down
 * a local cinematic when asked. setSkippableState and stopClientCinematic are the public entry
 * points that fill and drain ACTIVE_SKIPPABLE_BOSSES. onClientTick prunes that set each tick, and
 * the GUI render hook reads it to decide whether to show the prompt. shouldAutoBlockCinematic
 * answers, for a tracked cinematic object, whether auto-skip mode applies to its boss type.
 */
package org.hp.bosses_rise_intro_skipper.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.unusual.block_factorys_bosses.attachment.entity.PlayerAnimationHandler;
import net.unusual.block_factorys_bosses.client.CameraInject;
import net.unusual.block_factorys_bosses.client.CinematicEntity;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;
import net.unusual.block_factorys_bosses.client.camera.CinematicCameraTypes;
import net.unusual.block_factorys_bosses.entity.boss.AbstractBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.AbstractStateBossEntity;
import net.unusual.block_factorys_bosses.entity.boss.dragon.boss.InfernalDragonEntity;
import net.unusual.block_factorys_bosses.entity.boss.knight.UnderworldKnightEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenCinematicEntity;
import net.unusual.block_factorys_bosses.entity.boss.kraken.KrakenEntity;
import net.unusual.block_factorys_bosses.entity.boss.sandworm.SandwormEntity;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;

import org.hp.bosses_rise_intro_skipper.Config;
import org.hp.bosses_rise_intro_skipper.network.ModNetwork;
import org.hp.bosses_rise_intro_skipper.network.SkipBossCinematicPacket;
import org.hp.bosses_rise_intro_skipper.skip.BossKind;
import org.lwjgl.glfw.GLFW;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;

public final class ClientSkipHandler {

    /**
     * Default key is G, active only in-game through the IN_GAME conflict context. The name and
     * category are translation keys.
     */
    public static final KeyMapping SKIP_KEY = new KeyMapping(
            "key.bosses_rise_intro_skipper.skip_cinematic",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.bosses_rise_intro_skipper");

    /**
     * Entity ids of bosses whose cinematic the player may skip by key. Ids are added only when
     * autoSkipCinematics is false, and the set is emptied whenever the client has no level or
     * player.
     */
    private static final IntSet ACTIVE_SKIPPABLE_BOSSES = new IntOpenHashSet();

    /**
     * Ticks left before another skip request may be sent. It is set to 5 after a send and counted
     * down once per client tick.
     */
    private static int skipCooldownTicks = 0;

    private ClientSkipHandler() {
    }

    /**
     * Key registration goes on the mod bus, while the tick and GUI listeners go on the game bus.
     * LOWEST priority runs the prompt after other GUI post listeners.
     */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(ClientSkipHandler::onRegisterKeyMappings);
        NeoForge.EVENT_BUS.addListener(ClientSkipHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ClientSkipHandler::onRenderGuiPost);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(SKIP_KEY);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no level or player, the stored ids cannot be resolved, so the set and cooldown are
        // reset.
        if (mc.level == null || mc.player == null) {
            ACTIVE_SKIPPABLE_BOSSES.clear();
            skipCooldownTicks = 0;
            return;
        }

        // The iterator's own remove lets entries be dropped during the loop.
        IntIterator iterator = ACTIVE_SKIPPABLE_BOSSES.iterator();
        while (iterator.hasNext()) {
            int entityId = iterator.nextInt();
            Entity entity = mc.level.getEntity(entityId);
            // Drops ids whose entity is missing, dead, or farther than 128 blocks away. The
            // distance is compared squared, against 128*128 = 16384.
            if (entity == null || !entity.isAlive() || entity.distanceToSqr(mc.player) > 128.0D * 128.0D) {
                iterator.remove();
            }
        }

        if (skipCooldownTicks > 0) {
            skipCooldownTicks--;
        }

        // Drains every queued click in one tick, so at most one packet goes out per cooldown
        // window. For example, two presses in the same tick send one packet and discard the
        // second.
        while (SKIP_KEY.consumeClick()) {
            // Presses made while a screen is open, or with the master toggle off, are consumed but
            // ignored.
            if (mc.screen == null && skipCooldownTicks <= 0 && Config.skipBossIntroAnimations) {
                ModNetwork.sendToServer(SkipBossCinematicPacket.INSTANCE);
                skipCooldownTicks = 5;
            }
        }
    }

    private static void onRenderGuiPost(RenderGuiEvent.Post event) {
        // The prompt belongs to key mode only: it needs the prompt and master toggles on and
        // auto-skip off.
        if (!Config.showSkipPrompt || !Config.skipBossIntroAnimations || Config.autoSkipCinematics) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.screen != null) {
            return;
        }
        // When the GUI is hidden, the prompt is still drawn if the cinematic camera's HIDE_GUI
        // handler is active; otherwise the hidden GUI suppresses it.
        if (mc.options.hideGui && !BossesRiseClientCinematicCamera.isHandlerActive(CinematicCameraTypes.HIDE_GUI)) {
            return;
        }
        if (!hasActiveBossCinematic()) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        Font font = mc.font;
        Component text = Component.translatable("hud.bosses_rise_intro_skipper.skip_prompt", SKIP_KEY.getTranslatedKeyMessage());
        int textWidth = font.width(text);
        // Fixed top-left placement. The fill pads 5 px left and right, 4 above and 3 below the
        // text. For example, 100 px text at (12,12) gets a box from (7,8) to (117, 15+lineHeight).
        // 0x90000000 is a translucent black in ARGB.
        int x = 12;
        int y = 12;
        guiGraphics.fill(x - 5, y - 4, x + textWidth + 5, y + font.lineHeight + 3, 0x90000000);
        guiGraphics.drawString(font, text, x, y, 0xFFFFFF, true);
    }

    /**
     * True if any boss is in the skippable set. Failing that, it is true if the cinematic camera
     * is running and tracks a boss-type object, which covers cinematics with no id in the set.
     */
    private static boolean hasActiveBossCinematic() {
        if (!ACTIVE_SKIPPABLE_BOSSES.isEmpty()) {
            return true;
        }
        if (!BossesRiseClientCinematicCamera.isCameraActive()) {
            return false;
        }
        return isBossCinematicObject(BossesRiseClientCinematicCamera.getTrackedObject());
    }

    private static boolean isBossCinematicObject(CinematicEntity tracked) {
        return tracked instanceof AbstractBossEntity || tracked instanceof AbstractStateBossEntity || tracked instanceof KrakenCinematicEntity;
    }

    /**
     * Returns false outright unless both the master and auto-skip toggles are on. Otherwise the
     * tracked object's class selects a per-boss helper, with the Kraken case covering both the
     * boss and its cinematic entity. Any other object returns false.
     */
    public static boolean shouldAutoBlockCinematic(CinematicEntity tracked) {
        if (!Config.skipBossIntroAnimations || !Config.autoSkipCinematics || tracked == null) {
            return false;
        }
        if (tracked instanceof YetiEntity) {
            return Config.shouldSkipYetiCinematics();
        }
        if (tracked instanceof InfernalDragonEntity) {
            return Config.shouldSkipDragonCinematics();
        }
        if (tracked instanceof UnderworldKnightEntity) {
            return Config.shouldSkipKnightCinematics();
        }
        if (tracked instanceof SandwormEntity) {
            return Config.shouldSkipSandwormCinematics();
        }
        if (tracked instanceof KrakenEntity || tracked instanceof KrakenCinematicEntity) {
            return Config.shouldSkipKrakenCinematics();
        }
        return false;
    }

    /**
     * In auto-skip mode ids are never added, so a true flag there removes the id, the same as
     * false.
     */
    public static void setSkippableState(int entityId, boolean skippable) {
        if (skippable && !Config.autoSkipCinematics) {
            ACTIVE_SKIPPABLE_BOSSES.add(entityId);
        } else {
            ACTIVE_SKIPPABLE_BOSSES.remove(entityId);
        }
    }

    /**
     * Undoes a cinematic locally in order: it forgets the id, stops the camera, clears the
     * camera's cinematic flag, stops the boss kind's sounds and resets the player animation. Last,
     * it stops triggered animations on the boss and, when extraEntityId is 0 or more, on a second
     * entity.
     */
    public static void stopClientCinematic(int bossEntityId, int extraEntityId, byte bossKindId) {
        ACTIVE_SKIPPABLE_BOSSES.remove(bossEntityId);
        Minecraft mc = Minecraft.getInstance();

        if (BossesRiseClientCinematicCamera.isCameraActive()) {
            CinematicEntity tracked = BossesRiseClientCinematicCamera.getTrackedObject();
            // Because && binds tighter than ||, the camera stops when it tracks nothing, tracks a
            // boss-type object, or tracks an entity with the boss or extra id. A camera on an
            // unrelated cinematic keeps running.
            if (tracked == null
                    || isBossCinematicObject(tracked)
                    || tracked instanceof Entity trackedEntity
                    && (trackedEntity.getId() == bossEntityId || trackedEntity.getId() == extraEntityId)) {
                BossesRiseClientCinematicCamera.stopCinematicCamera();
            }
        }

        if (mc.gameRenderer != null
                && mc.gameRenderer.getMainCamera() instanceof CameraInject cameraInject) {
            cameraInject.setCinematic(false);
        }

        // Each sound id listed for the kind chosen by the byte is stopped with a null source, so
        // it stops in every sound category.
        for (ResourceLocation soundId : BossKind.byId(bossKindId).cinematicSounds()) {
            mc.getSoundManager().stop(soundId, null);
        }

        if (mc.player != null) {
            // Starting an animation with an empty queue replaces whatever animation the cinematic
            // gave the player.
            PlayerAnimationHandler.fromPlayer(mc.player).startAnimation(mc.player, new PlayerAnimationHandler.QueuedPlayerAnimation(List.of()));
        }

        if (mc.level != null) {
            stopClientGeoAnim(mc.level.getEntity(bossEntityId));
            if (extraEntityId >= 0) {
                stopClientGeoAnim(mc.level.getEntity(extraEntityId));
            }
        }
    }

    /**
     * Only GeckoLib animatables are handled; null and other entities fail the instanceof check and
     * are ignored. A missing manager for the entity's id is skipped.
     */
    private static void stopClientGeoAnim(Entity entity) {
        if (entity instanceof GeoAnimatable geoAnimatable) {
            AnimatableManager<?> manager = geoAnimatable.getAnimatableInstanceCache().getManagerForId(entity.getId());
            if (manager != null) {
                manager.stopTriggeredAnimation("main_controller", null);
            }
        }
    }
}
