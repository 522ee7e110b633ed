/*
 * Holds the client settings as mutable static fields that the rest of the mod reads directly. On
 * first use of the class, the static initializer renames an older properties file if no current
 * one exists, then loads it. load reads each key, clamps numbers to their allowed ranges, and
 * falls back to the field's current value when a key is missing or unparseable. save writes every
 * field back to the same file.
 */
package dev.seldetra;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.loading.FMLPaths;

/** Client settings: minimap + HUD toggles, entity-dot style/filter, manual seed, and the shared Share toggle. */
final class Config {

    // ---- minimap ----
    static boolean minimap = true;
    static int minimapSize = 112;    // compact corner minimap (64..256 px)
    static int corner = 1;           // 0 = top-left, 1 = top-right, 2 = bottom-left, 3 = bottom-right
    static int zoomLevel = 20;       // minimap zoom (1..20)
    static float playerScale = 1.0f; // 0.5..3.0 multiplier on the player-dot size
    static int theme = 1;            // minimap color theme (0..4)
    static boolean showCompass = true;
    static boolean showPlayerDist = true; // distance to the nearest other player
    static boolean showClaims = true;
    static boolean showTime = true;

    static int entityDot = 4;        // dot diameter in px (2..10)
    static boolean showHostile = true;   // red dots
    static boolean showPassive = true;   // green dots (animals + villagers/golems/allays)
    static boolean showPlayers = true;
    static boolean showPlayerNames = true; // name label on the map next to each rendered player dot
    static boolean yFilter = true;           // only show mobs within ±yRange blocks of you vertically
    static int yRange = 12;                  // vertical band (2..128)

    static boolean showRail = false;
    static boolean showWaypoints = true;

    static boolean showStructureIcons = true;
    static boolean showWaypointHud = true;

    // ---- structure overlay ----
    static String manualSeed = "";   // typed seed (blank = disabled)
    static int scanRadius = 96;      // (8..512)
    static int scanStep = 8;         // 4, 8 or 16
    static boolean structures = true;
    static boolean share = true;     // upload our loaded chunks to the world relay (when you're connected / hosting LAN)

    // ---- corner choices ----
    static final String[] CORNERS = { "Top left", "Top right", "Bottom left", "Bottom right" };

    static {
        // The move only happens when the old file exists and the new one does not, so an existing
        // current file is never overwritten. Any I/O failure is swallowed so that load still runs.
        try { // one-time migration from the old file name
            Path old = FMLPaths.CONFIGDIR.get().resolve("seedatlas-client.properties");
            if (Files.isRegularFile(old) && !Files.exists(file()))
                Files.move(old, file());
        } catch (Throwable ignored) {}
        // Because load runs from the static initializer, touching any Config field for the first
        // time also fills the fields from disk.
        load();
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("seedgen-map-client.properties");
    }

    static void load() {
        Properties p = new Properties();
        // Any read failure, including a file that exists but cannot be opened, makes the whole
        // load return early, so every field keeps its initial value.
        try (InputStream in = Files.newInputStream(file())) {
            p.load(in);
        } catch (Exception ignored) {
            return; // first run / missing — keep defaults
        }
        // Each read passes the field's current value as the default, so a missing key changes
        // nothing. rb treats any present value other than "true" (ignoring case) as false.
        minimap = rb(p, "minimap", minimap);
        minimapSize = clamp(ri(p, "minimapSize", minimapSize), 64, 256);
        corner = clamp(ri(p, "corner", corner), 0, 3);
        zoomLevel = clamp(ri(p, "zoomLevel", zoomLevel), 1, 20);
        // Parsed as a double, then clamped: "5" becomes 3.0, "0.1" becomes 0.5, and "abc" keeps
        // the current value.
        playerScale = Math.max(0.5f, Math.min(3.0f, (float) rd(p, "playerScale", playerScale)));
        entityDot = clamp(ri(p, "entityDot", entityDot), 2, 10);
        showHostile = rb(p, "showHostile", showHostile);
        showPassive = rb(p, "showPassive", showPassive);
        showPlayers = rb(p, "showPlayers", showPlayers);
        showPlayerNames = rb(p, "showPlayerNames", showPlayerNames);
        yFilter = rb(p, "yFilter", yFilter);
        yRange = clamp(ri(p, "yRange", yRange), 2, 128);
        share = rb(p, "share", share);
        // Stored untrimmed; Gen.parse trims it when it turns the text into a seed.
        manualSeed = p.getProperty("manualSeed", "");
        scanRadius = clamp(ri(p, "scanRadius", scanRadius), 8, 512);
        // Snaps to the three allowed steps: 0 or -3 gives 4, 5 gives 8, and 12 or 100 gives 16. A
        // missing key keeps the current value, 8, which maps to 8.
        scanStep = ri(p, "scanStep", scanStep) <= 4 ? 4 : ri(p, "scanStep", scanStep) <= 8 ? 8 : 16;
        structures = rb(p, "structures", structures);
        showStructureIcons = rb(p, "showStructureIcons", showStructureIcons);
        showWaypointHud = rb(p, "showWaypointHud", showWaypointHud);
        theme = clamp(ri(p, "theme", theme), 0, 4);
        showCompass = rb(p, "showCompass", showCompass);
        showPlayerDist = rb(p, "showPlayerDist", showPlayerDist);
        showClaims = rb(p, "showClaims", showClaims);
        showTime = rb(p, "showTime", showTime);
        showRail = rb(p, "showRail", showRail);
        showWaypoints = rb(p, "showWaypoints", showWaypoints);
    }

    /** Persist current values to the config file. Best-effort — a failed write is just logged. */
    static void save() {
        Properties p = new Properties();
        p.setProperty("minimap", String.valueOf(minimap));
        p.setProperty("minimapSize", String.valueOf(minimapSize));
        p.setProperty("corner", String.valueOf(corner));
        p.setProperty("zoomLevel", String.valueOf(zoomLevel));
        p.setProperty("playerScale", String.valueOf(playerScale));
        p.setProperty("entityDot", String.valueOf(entityDot));
        p.setProperty("showHostile", String.valueOf(showHostile));
        p.setProperty("showPassive", String.valueOf(showPassive));
        p.setProperty("showPlayers", String.valueOf(showPlayers));
        p.setProperty("showPlayerNames", String.valueOf(showPlayerNames));
        p.setProperty("yFilter", String.valueOf(yFilter));
        p.setProperty("yRange", String.valueOf(yRange));
        p.setProperty("share", String.valueOf(share));
        p.setProperty("manualSeed", manualSeed);
        p.setProperty("scanRadius", String.valueOf(scanRadius));
        p.setProperty("scanStep", String.valueOf(scanStep));
        p.setProperty("structures", String.valueOf(structures));
        p.setProperty("showStructureIcons", String.valueOf(showStructureIcons));
        p.setProperty("showWaypointHud", String.valueOf(showWaypointHud));
        p.setProperty("theme", String.valueOf(theme));
        p.setProperty("showCompass", String.valueOf(showCompass));
        p.setProperty("showPlayerDist", String.valueOf(showPlayerDist));
        p.setProperty("showClaims", String.valueOf(showClaims));
        p.setProperty("showTime", String.valueOf(showTime));
        p.setProperty("showRail", String.valueOf(showRail));
        p.setProperty("showWaypoints", String.valueOf(showWaypoints));
        // Rewrites the whole file each time. Properties gives no fixed key order, so the order of
        // keys in the file can change between saves.
        try (OutputStream out = Files.newOutputStream(file())) {
            p.store(out, "Seedgen Map client settings");
        } catch (Exception e) { SeldeTra.LOG.warn("could not save settings", e); }
    }

    /**
     * Assumes lo <= hi. For example, clamp(300, 64, 256) gives 256 and clamp(10, 64, 256) gives
     * 64.
     */
    static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    private static boolean rb(Properties p, String k, boolean d) {
        String v = p.getProperty(k); return v == null ? d : Boolean.parseBoolean(v); }
    private static int ri(Properties p, String k, int d) {
        // A missing key passes null to parseInt, which throws NumberFormatException, so the
        // default is used. A value such as "12.5" also falls back to the default.
        try { return Integer.parseInt(p.getProperty(k)); } catch (Exception e) { return d; } }
    private static double rd(Properties p, String k, double d) {
        try { return Double.parseDouble(p.getProperty(k)); } catch (Exception e) { return d; } }
}
