package org.hp.bosses_rise_intro_skipper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.unusual.block_factorys_bosses.entity.boss.yeti.YetiEntity;

import org.hp.bosses_rise_intro_skipper.client.ClientSkipHandler;
import org.hp.bosses_rise_intro_skipper.network.BossSkippableStatePacket;
import org.hp.bosses_rise_intro_skipper.network.SkipBossCinematicPacket;
import org.hp.bosses_rise_intro_skipper.network.StopClientCinematicPacket;
import org.hp.bosses_rise_intro_skipper.skip.BossKind;
import org.junit.jupiter.api.Test;

class StartAndConfigTest extends HostTest {

    @Test
    void hostStartsTheModWithConfigPayloadsListenersAndKeyMapping() throws Exception {
        ModContainer mod = ModLoader.getMods().get(0);
        assertEquals(BossesRiseIntroSkipper.MODID, mod.getModId());
        assertEquals(ModConfig.Type.COMMON, mod.getConfigs().get(0).getType());
        for (String id : List.of("skip_boss_cinematic", "boss_skippable_state", "stop_client_cinematic")) {
            PayloadRegistrar.Registration<?> payload = PayloadRegistrar.PAYLOADS.get(ResourceLocation.fromNamespaceAndPath(BossesRiseIntroSkipper.MODID, id));
            assertEquals("1", payload.version());
            assertEquals(id.startsWith("skip"), payload.toServer());
        }
        assertTrue(MC.options.keyMappings.contains(ClientSkipHandler.SKIP_KEY));

        // The game-bus listeners skip a boss; the client listeners draw the prompt in key mode.
        YetiEntity yeti = spawn(new YetiEntity(level), 20);
        yeti.setState("INTRO");
        tick();
        assertEquals("IDLE", yeti.getState().name());
        config("autoSkipCinematics = false");
        yeti.setState("INTRO");
        tick();
        GuiGraphics frame = MC.render();
        assertEquals("text \"Press [G] to skip the cinematic\" at (12,12) FFFFFF", frame.drawn.get(1));
    }

    @Test
    void configFileHoldsTheEightSwitchesAndOnlyCommonLoadsAreCopied() throws Exception {
        String written = Files.readString(CONFIG);
        for (String key : List.of("skipBossIntroAnimations", "autoSkipCinematics", "showSkipPrompt", "skipYetiIntro",
                "skipDragonIntro", "skipKnightIntro", "skipSandwormIntro", "skipKrakenIntro")) {
            assertTrue(written.contains(key + " = true"), key);
        }
        assertTrue(written.contains("#跳过 Bosses' Rise Boss 过场动画的总开关 / Master toggle"));

        config("autoSkipCinematics = false\nskipKrakenIntro = false");
        assertFalse(Config.autoSkipCinematics);
        assertFalse(Config.skipKrakenIntro);
        assertTrue(Config.skipYetiIntro);

        ModContainer mod = ModLoader.getMods().get(0);
        ModConfig common = mod.getConfigs().get(0);
        config("");
        Config.autoSkipCinematics = false;
        mod.getEventBus().post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.CLIENT, common.getSpec(), "other.toml")));
        assertFalse(Config.autoSkipCinematics);
        mod.getEventBus().post(new ModConfigEvent.Loading(common));
        assertTrue(Config.autoSkipCinematics);
    }

    @Test
    void masterSwitchGatesEveryBossSwitch() throws Exception {
        List<BooleanSupplier> switches = List.of(Config::shouldSkipYetiCinematics, Config::shouldSkipDragonCinematics,
                Config::shouldSkipKnightCinematics, Config::shouldSkipSandwormCinematics, Config::shouldSkipKrakenCinematics);
        switches.forEach(bossSwitch -> assertTrue(bossSwitch.getAsBoolean()));
        config("skipBossIntroAnimations = false");
        switches.forEach(bossSwitch -> assertFalse(bossSwitch.getAsBoolean()));
        config("skipDragonIntro = false");
        assertFalse(Config.shouldSkipDragonCinematics());
        assertTrue(Config.shouldSkipYetiCinematics());
    }

    @Test
    void payloadCodecsKeepTheirWireOrder() {
        ByteBuf buffer = Unpooled.buffer();
        StopClientCinematicPacket.STREAM_CODEC.encode(buffer, new StopClientCinematicPacket(300, -1, (byte) 5));
        assertArrayEquals(new byte[] {(byte) 0xAC, 0x02, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x0F, 0x05}, ByteBufUtil.getBytes(buffer));
        assertEquals(new StopClientCinematicPacket(300, -1, (byte) 5), StopClientCinematicPacket.STREAM_CODEC.decode(buffer));

        BossSkippableStatePacket.STREAM_CODEC.encode(buffer, new BossSkippableStatePacket(7, true));
        assertArrayEquals(new byte[] {0x07, 0x01}, ByteBufUtil.getBytes(buffer));
        assertEquals(new BossSkippableStatePacket(7, true), BossSkippableStatePacket.STREAM_CODEC.decode(buffer));

        SkipBossCinematicPacket.STREAM_CODEC.encode(buffer, SkipBossCinematicPacket.INSTANCE);
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void unknownBossKindIdIsNone() {
        assertEquals(BossKind.KRAKEN, BossKind.byId((byte) 5));
        assertEquals(BossKind.NONE, BossKind.byId((byte) 9));
        assertTrue(BossKind.byId((byte) 9).cinematicSounds().isEmpty());
    }
}
