// Stand-in for Minecraft's net.minecraft.network.chat.Component (host stand-in, not the real class).
package net.minecraft.network.chat;

/** Plain text only. */
public interface Component {
    String getString();

    static Component literal(String text) { return new Literal(text); }
    static Component empty() { return new Literal(""); }

    record Literal(String text) implements Component {
        @Override public String getString() { return text; }
        @Override public String toString() { return text; }
    }
}
