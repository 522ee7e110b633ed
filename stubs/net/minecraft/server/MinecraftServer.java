// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (host stand-in, not the real class).
package net.minecraft.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A world from a seed with its three dimensions, a player list and a task queue run each tick. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Path worldDir;

    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        RegistryAccess access = VanillaRegistries.createLookup();
        for (ResourceKey<Level> k : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(k, new ServerLevel(this, WorldDimensions.create(access, k, seed), access, seed));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public PlayerList getPlayerList() { return playerList; }
    public Path getWorldPath(LevelResource r) { return worldDir.resolve(r.id()); }
    public void execute(Runnable task) { tasks.add(task); }

    public void start() throws java.io.IOException {
        Files.createDirectories(worldDir);
        // Posts only ServerStartedEvent, skipping NeoForge's about-to-start and starting events.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: queued tasks, the clock, then the tick event. */
    public void tickServer() {
        // Only ServerTickEvent.Post is posted; NeoForge also posts ServerTickEvent.Pre before the
        // tick.
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        for (ServerLevel l : levels.values()) l.setDayTime(l.getDayTime() + 1);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void stop() {
        // Posts only ServerStoppingEvent, with no ServerStoppedEvent or world save as in a real
        // shutdown.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var p : playerList.getPlayers()) playerList.remove(p);
    }
}
