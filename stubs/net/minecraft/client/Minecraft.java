// Stand-in for Minecraft's net.minecraft.client.Minecraft (host stand-in, not the real class): the client, its input and frame.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LayeredDraw layers = new LayeredDraw();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public int guiWidth = 427, guiHeight = 240;
    public double mouseX, mouseY;

    private final TextureManager textureManager = new TextureManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ResourceManager resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, List.of());
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private MinecraftServer server;
    private IntegratedServer singleplayerServer;
    private ServerPlayer self;
    private ClientPacketListener connection;
    private ServerData currentServer;

    /**
     * The game directory is the only setting taken here; Minecraft's client is built from its full
     * launch configuration.
     */
    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public TextureManager getTextureManager() { return textureManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public ClientPacketListener getConnection() { return connection; }
    public ServerData getCurrentServer() { return currentServer; }
    /**
     * A task always waits here for the next tick(), while Minecraft can run it at once when called
     * from its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen s) {
        if (screen != null) screen.removed();
        screen = s;
        if (s != null) s.init(this, guiWidth, guiHeight);
    }

    /** Joins the integrated server (singleplayer) or a remote one at the address as the given player. */
    public void join(MinecraftServer srv, ServerPlayer sp, boolean singleplayer, boolean serverHasMod, String address) {
        server = singleplayer || serverHasMod ? srv : null;
        self = sp;
        singleplayerServer = singleplayer ? (IntegratedServer) srv : null;
        currentServer = singleplayer ? null : new ServerData("Server", address);
        player = new LocalPlayer(null, new GameProfile(sp.getUUID(), sp.getGameProfile().getName()));
        player.setPermissionLevel(sp.hasPermissions(4) ? 4 : sp.hasPermissions(2) ? 2 : 0);
        followServerPlayer(sp);
        connection = new ClientPacketListener(serverHasMod, sp);
        sp.connection = new ServerGamePacketListenerImpl(sp, true, this);
        srv.getPlayerList().placeNewPlayer(sp);
    }

    /** The local player takes the server player's place, in its dimension. */
    public void followServerPlayer(ServerPlayer sp) {
        if (level == null || level.dimension() != sp.level().dimension()) level = new ClientLevel(this, sp.serverLevel());
        player.setLevel(level);
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        player.setYRot(sp.getYRot());
        player.setXRot(sp.getXRot());
    }

    /** Leaves the world; a singleplayer server stops with it. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        if (singleplayerServer != null) singleplayerServer.stop();
        else if (self != null) self.server.getPlayerList().remove(self);
        level = null;
        player = null;
        connection = null;
        server = singleplayerServer = null;
        currentServer = null;
        self = null;
        tasks.clear();
    }

    /** One game tick: the server's, then the client's (tick event, queued tasks), then the player's movement goes up. */
    public void tick() {
        // The server ticks on this thread, inside the client tick, whereas Minecraft's integrated
        // server runs on a thread of its own.
        if (server != null) server.tickServer();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
        if (player != null && self != null) {
            self.setPos(player.getX(), player.getY(), player.getZ());
            self.setYRot(player.getYRot());
            self.setXRot(player.getXRot());
            self.setHealth(player.getHealth());
        }
    }

    // ---- input: keys go to the open screen, else to the key mappings ----
    public void pressKey(int key) {
        if (screen != null) screen.keyPressed(key, 0, 0);
        else KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(key));
    }

    public void typeChar(char c) { if (screen != null) screen.charTyped(c, 0); }

    public void moveMouse(double x, double y) { mouseX = x; mouseY = y; }

    /** A press and release of a mouse button at the cursor. */
    public void clickMouse(int button) {
        if (screen == null) { KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button)); return; }
        Screen s = screen;
        s.mouseClicked(mouseX, mouseY, button);
        if (screen == s) s.mouseReleased(mouseX, mouseY, button);
    }

    /** Drags with the left button held from the cursor to (x, y) in steps of at most 4 px. */
    public void dragMouse(double x, double y) {
        if (screen == null) return;
        screen.mouseClicked(mouseX, mouseY, 0);
        int n = (int) Math.max(1, Math.ceil(Math.max(Math.abs(x - mouseX), Math.abs(y - mouseY)) / 4));
        double sx = mouseX, sy = mouseY;
        for (int i = 1; i <= n; i++) {
            double nx = sx + (x - sx) * i / n, ny = sy + (y - sy) * i / n;
            screen.mouseDragged(nx, ny, 0, nx - mouseX, ny - mouseY);
            mouseX = nx;
            mouseY = ny;
        }
        screen.mouseReleased(x, y, 0);
    }

    public void scrollMouse(double delta) { if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, delta); }

    /** Draws a frame: a plain backdrop for the world, the HUD layers, then the open screen. */
    public BufferedImage renderFrame() {
        if (player != null) gameRenderer.getMainCamera().setup(player.getEyePosition(1f), player.getYRot(), player.getXRot());
        BufferedImage img = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(this, img);
        // The world is not drawn here: one flat colour fills the frame in its place.
        g.fill(0, 0, guiWidth, guiHeight, 0xFF6E8FB8);
        layers.render(g, DeltaTracker.ONE);
        if (screen != null) screen.render(g, (int) mouseX, (int) mouseY, 1f);
        g.flush();
        return img;
    }
}
