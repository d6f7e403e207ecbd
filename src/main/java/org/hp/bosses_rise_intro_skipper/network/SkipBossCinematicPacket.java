/*
 * Defines the client-to-server request to skip boss cinematics, which carries no data. The handler
 * runs on the main server thread and passes the sending player to
 * BossSkipManager.handleSkipRequest, which applies the player, config and range checks.
 */
package org.hp.bosses_rise_intro_skipper.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.hp.bosses_rise_intro_skipper.BossesRiseIntroSkipper;
import org.hp.bosses_rise_intro_skipper.skip.BossSkipManager;

/** Requests that the server skip the active boss cinematics near the sender. */
public record SkipBossCinematicPacket() implements CustomPacketPayload {

    public static final SkipBossCinematicPacket INSTANCE = new SkipBossCinematicPacket();

    public static final CustomPacketPayload.Type<SkipBossCinematicPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(BossesRiseIntroSkipper.MODID, "skip_boss_cinematic"));

    /**
     * unit writes no bytes, and decoding returns INSTANCE, so every received request is that same
     * object.
     */
    public static final StreamCodec<ByteBuf, SkipBossCinematicPacket> STREAM_CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SkipBossCinematicPacket payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only a server-side player is passed on; any other player value from the context is
            // ignored.
            if (player instanceof ServerPlayer serverPlayer) {
                BossSkipManager.handleSkipRequest(serverPlayer);
            }
        });
    }
}
