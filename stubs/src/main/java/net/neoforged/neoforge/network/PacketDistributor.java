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
        deliver(payload, true, Minecraft.getInstance().player);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, false, player);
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

    /** Server-bound payloads are handled for their sender; client-bound ones for the client's own player. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toServer, Player player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent this way");
        }
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, payload);
        T decoded = registration.codec().decode(buffer);
        if (!toServer) {
            ((ServerPlayer) player).received.add(decoded);
        }
        if (toServer || player == Minecraft.getInstance().player) {
            registration.handler().handle(decoded, new Context(player));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable task) {
            task.run();
        }
    }
}
