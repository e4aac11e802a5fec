// Stand-in for Minecraft's ByteBufCodecs: an int as four bytes, a string as its UTF-8 length and bytes.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buffer, Integer value) {
            buffer.writeInt(value);
        }

        @Override
        public Integer decode(ByteBuf buffer) {
            return buffer.readInt();
        }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public void encode(ByteBuf buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            // Writes a four-byte length with no limit, where Minecraft writes a VarInt length and
            // caps strings at 32767.
            buffer.writeInt(bytes.length);
            buffer.writeBytes(bytes);
        }

        @Override
        public String decode(ByteBuf buffer) {
            return buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8).toString();
        }
    };

    private ByteBufCodecs() {
    }
}
