/*
 * Defines the server-to-client payload sent after a successful skip, naming the boss entity, an
 * extra entity affected by the skip, and the boss kind byte. The handler defers to the main thread
 * and gives the three values to ClientPacketBridge.
 */
package org.hp.bosses_rise_intro_skipper.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.hp.bosses_rise_intro_skipper.BossesRiseIntroSkipper;

/** Tells clients near a skipped boss to stop its cinematic on their side. */
public record StopClientCinematicPacket(int bossEntityId, int extraEntityId, byte bossKindId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<StopClientCinematicPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(BossesRiseIntroSkipper.MODID, "stop_client_cinematic"));

    /**
     * Wire order is VarInt boss id, VarInt extra id, then one kind byte; an extra id of -1, which
     * SkipResult uses when there is no extra entity, still encodes as a five-byte VarInt.
     */
    public static final StreamCodec<ByteBuf, StopClientCinematicPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, StopClientCinematicPacket::bossEntityId,
            ByteBufCodecs.VAR_INT, StopClientCinematicPacket::extraEntityId,
            ByteBufCodecs.BYTE, StopClientCinematicPacket::bossKindId,
            StopClientCinematicPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The byte is passed on raw; turning it back into a kind is left to the receiver.
     */
    public static void handle(StopClientCinematicPacket payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketBridge.handleStopClientCinematic(
                payload.bossEntityId(),
                payload.extraEntityId(),
                payload.bossKindId()
        ));
    }
}
