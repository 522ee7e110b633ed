// Stand-in for Minecraft's net.minecraft.network.codec.StreamCodec (host stand-in, not the real class).
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buf);
    void encode(B buf, V value);

    @FunctionalInterface interface MemberEncoder<B, V> { void encode(V value, B buf); }
    @FunctionalInterface interface Decoder<B, V> { V decode(B buf); }

    /** A codec from an encoder that takes the value first and a decoder. */
    static <B, V> StreamCodec<B, V> ofMember(MemberEncoder<B, V> encoder, Decoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) { return decoder.decode(buf); }
            public void encode(B buf, V value) { encoder.encode(value, buf); }
        };
    }
}
