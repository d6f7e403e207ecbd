package org.hp.bosses_rise_intro_skipper;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.fml.ModLoader;
import net.unusual.block_factorys_bosses.client.camera.BossesRiseClientCinematicCamera;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs each test in the stand-in host: the mod loaded by the loader, a fresh level with the client's
 * player at the origin, and the config file holding only the given settings (defaults otherwise).
 */
abstract class HostTest {
    static final Minecraft MC = Minecraft.getInstance();
    static final Path CONFIG = Path.of("config", "bosses_rise_intro_skipper-common.toml");

    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void loadMods() {
        ModLoader.load();
    }

    @BeforeEach
    void newWorld() throws Exception {
        config("");
        if (BossesRiseClientCinematicCamera.isCameraActive()) {
            BossesRiseClientCinematicCamera.stopCinematicCamera();
        }
        // Leaving the old world drops the client's ids and cooldown.
        MC.level = null;
        MC.tick();
        MC.screen = null;
        MC.options.hideGui = false;
        MC.options.setCameraType(CameraType.FIRST_PERSON);
        MC.gameRenderer = new GameRenderer();
        level = new ServerLevel();
        player = spawn(new ServerPlayer(level, "Client"), 0);
        MC.level = level;
        MC.player = player;
    }

    static void config(String settings) throws Exception {
        Files.deleteIfExists(CONFIG);
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, settings);
        ModLoader.reloadConfigs();
    }

    <T extends Entity> T spawn(T entity, double z) {
        entity.setPos(0.5, 64, z);
        level.addFreshEntity(entity);
        return entity;
    }

    ServerPlayer otherPlayer(double z) {
        return spawn(new ServerPlayer(level, "Player" + z), z);
    }

    /** One game tick: the server, then the client. */
    void tick() {
        level.tick();
        MC.tick();
    }
}
