/*
 * Defines the server-to-client payload that carries a boss entity id and a flag saying whether
 * that boss's cinematic can be skipped now. The codec writes the id and then the flag. The handler
 * defers the update to the main thread through ClientPacketBridge.
 */
package org.hp.bosses_rise_intro_skipper.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.hp.bosses_rise_intro_skipper.BossesRiseIntroSkipper;

/** Tells a client whether a given boss currently has a skippable cinematic. */
public record BossSkippableStatePacket(int entityId, boolean skippable) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<BossSkippableStatePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(BossesRiseIntroSkipper.MODID, "boss_skippable_state"));

    /**
     * The order of fields in composite is the wire order, and both sides must use this codec; the
     * VarInt id takes one byte for ids 0 to 127 and more for larger ids.
     */
    public static final StreamCodec<ByteBuf, BossSkippableStatePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BossSkippableStatePacket::entityId,
            ByteBufCodecs.BOOL, BossSkippableStatePacket::skippable,
            BossSkippableStatePacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * enqueueWork hands the update to the main game thread rather than touching client state from
     * the network thread.
     */
    public static void handle(BossSkippableStatePacket payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketBridge.handleSkippableState(payload.entityId(), payload.skippable()));
    }
}
