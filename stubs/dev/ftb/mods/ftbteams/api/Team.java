// Stand-in for FTB Teams' Team (dev.ftb.mods.ftbteams.api), read by reflection; not the real mod.
package dev.ftb.mods.ftbteams.api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A team: id, display name and an optional colour (null means none set). */
public final class Team {
    /** A team colour value. */
    public record Color(int rgb) {
        public Color { rgb &= 0xFFFFFF; }
    }

    private final UUID id;
    private final String name;
    private final Color color;

    public Team(UUID id, String name, Color color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    /** A team whose id is derived from its name; rgb may be null for a team without a colour. */
    public static Team of(String name, Integer rgb) {
        UUID id = UUID.nameUUIDFromBytes(("team:" + name).getBytes(StandardCharsets.UTF_8));
        return new Team(id, name, rgb == null ? null : new Color(rgb));
    }

    public UUID getId() { return id; }
    public Component getName() { return Component.literal(name); }
    public Color getColor() { return color; }
}
