/*
 * Forwards decoded packet values to ClientSkipHandler only on the physical client, so the packet
 * classes reference no client class directly. On a dedicated server both methods do nothing.
 */
package org.hp.bosses_rise_intro_skipper.network;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.hp.bosses_rise_intro_skipper.client.ClientSkipHandler;

public final class ClientPacketBridge {
    private ClientPacketBridge() {
    }

    public static void handleSkippableState(int entityId, boolean skippable) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSkipHandler.setSkippableState(entityId, skippable);
        }
    }

    public static void handleStopClientCinematic(int bossEntityId, int extraEntityId, byte bossKindId) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSkipHandler.stopClientCinematic(bossEntityId, extraEntityId, bossKindId);
        }
    }
}
