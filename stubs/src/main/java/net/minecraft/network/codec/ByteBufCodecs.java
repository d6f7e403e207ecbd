// Stand-in for Minecraft's ByteBufCodecs: the primitive codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buffer, value) -> buffer.writeByte(value), ByteBuf::readByte);
    // Seven bits a byte, low bits first; the high bit says that another byte follows.
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buffer.writeByte(rest & 0x7F | 0x80);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte part = buffer.readByte();
            value |= (part & 0x7F) << shift;
            if ((part & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    });
}
