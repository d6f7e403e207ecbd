// Stand-in for NeoForge's PacketDistributor: encodes each payload with its registered codec into a
// netty ByteBuf and decodes it again, as a connection would, before the handler runs. Client-bound
// payloads are recorded by every player they reach, and handled by the client when they reach the
// client's own player.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        CustomPacketPayload decoded = transmit(payload, true);
        handle(decoded, Minecraft.getInstance().player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = transmit(payload, false);
        player.received.add(decoded);
        if (player == Minecraft.getInstance().player) {
            handle(decoded, player);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload) {
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer player : level.getTrackingPlayers(entity)) {
                sendToPlayer(player, payload);
            }
        }
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) < radius * radius) {
                sendToPlayer(player, payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T transmit(T payload, boolean toServer) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent this way");
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        return registration.codec().decode(buffer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        registration.handler().handle(payload, new Context(player));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }
}
