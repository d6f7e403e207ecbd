/*
 * Registers this mod's three payload types and wraps the PacketDistributor calls used to send
 * them. register must run from the payload registration event; it binds each type to its codec and
 * static handler, with one payload going to the server and two going to clients. The send helpers
 * only choose the recipients: the server, one player, every player tracking an entity, or players
 * within a radius of an entity's position.
 */
package org.hp.bosses_rise_intro_skipper.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {
    private ModNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SkipBossCinematicPacket.TYPE, SkipBossCinematicPacket.STREAM_CODEC,
                (payload, context) -> SkipBossCinematicPacket.handle(payload, context));
        registrar.playToClient(BossSkippableStatePacket.TYPE, BossSkippableStatePacket.STREAM_CODEC,
                (payload, context) -> BossSkippableStatePacket.handle(payload, context));
        registrar.playToClient(StopClientCinematicPacket.TYPE, StopClientCinematicPacket.STREAM_CODEC,
                (payload, context) -> StopClientCinematicPacket.handle(payload, context));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToTracking(Entity entity, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersTrackingEntity(entity, payload);
    }

    public static void sendToNear(ServerLevel level, Entity origin, double radius, CustomPacketPayload payload) {
        // A null excluded player means nobody near the point is left out; the centre is the
        // entity's position at the moment of sending, in the given level.
        PacketDistributor.sendToPlayersNear(level, null,
                origin.getX(), origin.getY(), origin.getZ(), radius, payload);
    }
}
