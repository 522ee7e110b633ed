// Stand-in for the NeoForge loader and the game's start (host stand-in): boots the mod, opens a world, runs it.
package host;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Launcher {
    private Launcher() {}

    /** Starts the client with the mods found beside META-INF/neoforge.mods.toml on the class path. */
    public static Minecraft boot(Path gameDir) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        FMLPaths.loadAbsolutePaths(gameDir);
        Minecraft mc = new Minecraft(gameDir.toFile());
        IEventBus modBus = BusBuilder.builder().build();
        for (Class<?> c : modClasses()) {
            // Only a constructor that takes just an IEventBus is looked up, so getConstructor
            // throws for any other form; NeoForge also accepts mod constructors that take a
            // ModContainer or a Dist.
            if (c.isAnnotationPresent(Mod.class)) c.getConstructor(IEventBus.class).newInstance(modBus);
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (s != null && List.of(s.value()).contains(Dist.CLIENT))
                (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        // Only these three registration events reach the mod bus; the real loader also fires setup
        // events such as FMLCommonSetupEvent and FMLClientSetupEvent, so handlers for those never
        // run here.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.keyMappings));
        modBus.post(new RegisterGuiLayersEvent(mc.layers));
        return mc;
    }

    private static List<Class<?>> modClasses() throws Exception {
        ClassLoader cl = Launcher.class.getClassLoader();
        // Only the class-path entry holding the first neoforge.mods.toml found is scanned, and
        // Path.of accepts its URI only when that entry is a directory; NeoForge loads mods from
        // jars as well.
        URI toml = cl.getResource("META-INF/neoforge.mods.toml").toURI();
        Path root = Path.of(toml).getParent().getParent();
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, cl);
                if (c.isAnnotationPresent(Mod.class) || c.isAnnotationPresent(EventBusSubscriber.class)) out.add(c);
            }
        }
        return out;
    }

    /** Opens a singleplayer world from the seed, the player standing at (x, z) on the surface. */
    public static ServerPlayer openWorld(Minecraft mc, String name, long seed, int x, int z) throws Exception {
        IntegratedServer srv = new IntegratedServer(mc.gameDirectory.toPath().resolve("saves").resolve(name), seed);
        srv.start();
        ServerLevel ow = srv.overworld();
        ServerPlayer sp = new ServerPlayer(srv, ow, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), "Dev"));
        sp.setPermissionLevel(4);
        sp.setPos(x + 0.5, ow.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5);
        mc.join(srv, sp, true, true, null);
        return sp;
    }

    /**
     * Joins a stand-in remote server (no integrated server) at the address, holding a world from
     * the seed. A server with the mod runs the mod's server side; one without only holds the world.
     */
    public static ServerPlayer joinRemote(Minecraft mc, long seed, boolean serverHasMod, String address, int x, int z) throws Exception {
        MinecraftServer srv = new MinecraftServer(mc.gameDirectory.toPath().resolve("remote-" + address.replaceAll("[^A-Za-z0-9]", "_")), seed);
        if (serverHasMod) srv.start();
        ServerLevel ow = srv.overworld();
        ServerPlayer sp = new ServerPlayer(srv, ow, new GameProfile(UUID.nameUUIDFromBytes(address.getBytes()), "Dev"));
        sp.setPos(x + 0.5, ow.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5);
        mc.join(srv, sp, false, serverHasMod, address);
        return sp;
    }

    /** Another player on the server, on a stand-in remote client that records what it is sent. */
    public static ServerPlayer addRemotePlayer(MinecraftServer srv, String name, boolean clientHasMod, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(srv, srv.overworld(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.setPos(x, y, z);
        p.connection = new ServerGamePacketListenerImpl(p, clientHasMod, null);
        srv.getPlayerList().placeNewPlayer(p);
        return p;
    }

    /** Launcher input, not the mod's: a few claims around the player at chunk (0, 0) for the named claim mods. */
    private static void sampleClaims(List<String> mods) {
        var ow = net.minecraft.world.level.Level.OVERWORLD;
        for (int cx = -6; cx <= 5; cx++) for (int cz = -5; cz <= 4; cz++) {
            if (mods.contains("opac") && cz <= -2 && cx <= 1)       // player Alice: main claim, and sub-claim #1 beside it
                xaero.pac.client.api.OpenPACClientAPI.claim(ow.location(), cx, cz, UUID.nameUUIDFromBytes("Alice".getBytes()), cx < -2 ? 0 : 1, "Alice", 0xE04040);
            if (mods.contains("opac") && cz >= 2 && cx <= -3)       // player Bob
                xaero.pac.client.api.OpenPACClientAPI.claim(ow.location(), cx, cz, UUID.nameUUIDFromBytes("Bob".getBytes()), 0, "Bob", 0x4060FF);
            if (mods.contains("ftb") && cx >= 0 && cz <= 0)         // team Builders (colour set); with both mods it takes cx 0..1 of Alice #1
                dev.ftb.mods.ftbchunks.client.map.MapManager.claim(ow, cx, cz, dev.ftb.mods.ftbteams.api.Team.of("Builders", 0x30C030));
            if (mods.contains("ftb") && cx >= 0 && cz >= 2)         // team Nomads (no colour: the mod picks one from the name)
                dev.ftb.mods.ftbchunks.client.map.MapManager.claim(ow, cx, cz, dev.ftb.mods.ftbteams.api.Team.of("Nomads", null));
        }
    }

    /** The game's pace for a while: 20 ticks a second, a frame drawn after each. */
    private static void play(Minecraft mc, long millis) throws InterruptedException {
        // Each pass runs one tick and one frame, then sleeps 50 ms on top of the time they took,
        // so fewer than 20 ticks a second run; the real client can draw several frames per tick.
        for (long until = System.currentTimeMillis() + millis; System.currentTimeMillis() < until; Thread.sleep(50)) {
            mc.tick();
            mc.renderFrame();
        }
    }

    /**
     * Player input, steps split by ';', each followed by a tick and a frame: key:N (a letter or a
     * GLFW key code), mouse:X,Y, click:BUTTON, drag:X,Y, scroll:DELTA, type:TEXT, wait:MILLIS,
     * shot:NAME (writes NAME.png).
     */
    static void input(Minecraft mc, String script, Path shots) throws Exception {
        for (String step : script.split(";")) {
            if (step.isBlank()) continue;
            String[] kv = step.split(":", 2), a = kv[1].split(",");
            switch (kv[0].trim()) {
                case "key" -> mc.pressKey(a[0].length() == 1 ? Character.toUpperCase(a[0].charAt(0)) : Integer.parseInt(a[0]));
                case "mouse" -> mc.moveMouse(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                case "click" -> mc.clickMouse(Integer.parseInt(a[0]));
                case "drag" -> mc.dragMouse(Double.parseDouble(a[0]), Double.parseDouble(a[1]));
                case "scroll" -> mc.scrollMouse(Double.parseDouble(a[0]));
                case "type" -> kv[1].chars().forEach(c -> mc.typeChar((char) c));
                case "wait" -> play(mc, Long.parseLong(a[0]));
                case "shot" -> screenshot(mc, shots.resolve(kv[1] + ".png"));
                default -> throw new IllegalArgumentException("Unknown input step: " + step);
            }
            play(mc, 50);
        }
    }

    public static void ticks(Minecraft mc, int n) { for (int i = 0; i < n; i++) mc.tick(); }

    public static void screenshot(Minecraft mc, Path file) throws Exception {
        Files.createDirectories(file.getParent());
        ImageIO.write(mc.renderFrame(), "png", file.toFile());
    }

    /** java host.Launcher SEED [GAMEDIR [SECONDS]]: opens a world from SEED, paints the map, saves HUD and map PNGs, plays -Dinput, leaves. */
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("java.awt.headless", "true");
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 12345L;
        Path dir = Path.of(args.length > 1 ? args[1] : "run");
        // Other mods' stand-ins, present only when named: -Dmods=opac,ftb,lostcities (Lost Cities before the mod first looks).
        List<String> mods = List.of(System.getProperty("mods", "").split(","));
        if (mods.contains("lostcities")) mcjty.lostcities.LostCities.enable(seed);
        net.neoforged.fml.ModList.get().setLoaded("openpartiesandclaims", mods.contains("opac"));
        net.neoforged.fml.ModList.get().setLoaded("ftbchunks", mods.contains("ftb"));
        Minecraft mc = boot(dir);
        openWorld(mc, "world-" + seed, seed, 0, 0);
        if (mods.contains("opac") || mods.contains("ftb")) sampleClaims(mods);
        mc.guiWidth = 640;
        mc.guiHeight = 360;
        play(mc, 1000L * (args.length > 2 ? Integer.parseInt(args[2]) : 20));
        Path shots = dir.resolve("screenshots");
        screenshot(mc, shots.resolve("hud-" + seed + ".png"));
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_M);
        play(mc, 1000);
        screenshot(mc, shots.resolve("map-" + seed + ".png"));
        mc.pressKey(org.lwjgl.glfw.GLFW.GLFW_KEY_M);
        input(mc, System.getProperty("input", ""), shots);
        mc.disconnect();
        System.out.println("Wrote " + shots.resolve("hud-" + seed + ".png") + " and " + shots.resolve("map-" + seed + ".png"));
    }
}
