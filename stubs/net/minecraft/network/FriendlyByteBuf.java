// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (host stand-in, not the real class).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The game's encodings (VarInt, UUID, string, byte array) over a netty buffer. */
public class FriendlyByteBuf {
    /**
     * Wraps a ByteBuf instead of extending it as Minecraft's FriendlyByteBuf does, so it cannot be
     * passed where a ByteBuf is expected.
     */
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf source) { buf = source; }

    public boolean isReadable() { return buf.isReadable(); }
    public boolean isReadable(int n) { return buf.isReadable(n); }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { buf.writeByte(v); return this; }
    public byte readByte() { return buf.readByte(); }
    public short readUnsignedByte() { return buf.readUnsignedByte(); }
    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }
    public long readLong() { return buf.readLong(); }
    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }
    public double readDouble() { return buf.readDouble(); }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; ; i++) {
            if (i >= 5) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf writeUUID(UUID id) { writeLong(id.getMostSignificantBits()); writeLong(id.getLeastSignificantBits()); return this; }
    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeUtf(String s, int maxChars) {
        // Throws IllegalArgumentException where Minecraft throws EncoderException, and the encoded
        // byte length is not checked.
        if (s.length() > maxChars) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxChars + ")");
        return writeByteArray(s.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf(int maxChars) {
        int n = readVarInt();
        // Fails with IllegalStateException, and a negative length fails only at array creation,
        // where Minecraft throws DecoderException for both.
        if (n > maxChars * 3) throw new IllegalStateException("String too long: " + n + " bytes");
        byte[] b = new byte[n];
        buf.readBytes(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > maxChars) throw new IllegalStateException("String too long: " + s.length() + " > " + maxChars);
        return s;
    }

    public FriendlyByteBuf writeByteArray(byte[] b) { writeVarInt(b.length); buf.writeBytes(b); return this; }

    public byte[] readByteArray(int max) {
        int n = readVarInt();
        if (n > max) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + max);
        byte[] b = new byte[n];
        buf.readBytes(b);
        return b;
    }
}
