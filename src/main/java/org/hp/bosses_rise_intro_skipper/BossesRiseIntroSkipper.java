/*
 * Mod entry point that wires everything up when the mod is constructed. It registers the COMMON
 * config, its load hook and network registration on the mod bus, then subscribes five
 * BossSkipManager handlers on the game bus. Client handlers are added only when running on the
 * client.
 */
package org.hp.bosses_rise_intro_skipper;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.hp.bosses_rise_intro_skipper.client.ClientSkipHandler;
import org.hp.bosses_rise_intro_skipper.network.ModNetwork;
import org.hp.bosses_rise_intro_skipper.skip.BossSkipManager;
import org.slf4j.Logger;

@Mod(BossesRiseIntroSkipper.MODID)
public class BossesRiseIntroSkipper {

    public static final String MODID = "bosses_rise_intro_skipper";
    public static final Logger LOGGER = LogUtils.getLogger();

    public BossesRiseIntroSkipper(IEventBus modEventBus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modEventBus.addListener(Config::onLoad);
        modEventBus.addListener(ModNetwork::register);

        NeoForge.EVENT_BUS.addListener(BossSkipManager::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(BossSkipManager::onEntityTickPost);
        NeoForge.EVENT_BUS.addListener(BossSkipManager::onLevelTickPost);
        NeoForge.EVENT_BUS.addListener(BossSkipManager::onStartTracking);
        NeoForge.EVENT_BUS.addListener(BossSkipManager::onEntityLeaveLevel);

        // The dist check keeps ClientSkipHandler, which uses client-only classes such as Minecraft
        // and KeyMapping, from being loaded on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSkipHandler.init(modEventBus);
        }
    }
}
