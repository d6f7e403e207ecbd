// Stand-in for NeoForge's PayloadRegistrar: keeps each payload type's direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /**
     * A second registration of one type id, in either direction, replaces the first here; NeoForge
     * throws on a duplicate.
     */
    public static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registration<>(version, true, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registration<>(version, false, codec, handler));
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(String version, boolean toServer, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
