package dev.seldetra;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/** Live map entity dots: hostile mobs (red) and passive mobs/villagers (green) around you, read from the
 *  client world's tracked entities. No seed needed. */
final class EntityDots {

    private EntityDots() {}

    /** Living entity to dot: {@code x,z} world coords and whether it's hostile (else passive). */
    private record Dot(double x, double z, boolean hostile) {}
    /**
     * Entities are rescanned on every 4th tick. Between scans, the last snapshot is drawn.
     */
    private static final int REFRESH_TICKS = 4;
    private static int ticksUntilRefresh = 0;
    private static List<Dot> dots = List.of();

    /** Rescan the client world for living entities around the player, every {@link #REFRESH_TICKS} calls. */
    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Clearing the countdown makes the first tick after a world returns scan at once.
        if (mc.level == null || mc.player == null) { dots = List.of(); ticksUntilRefresh = 0; return; }
        // Scans on this call, then skips the next REFRESH_TICKS - 1 calls.
        if (ticksUntilRefresh-- > 0) return;
        ticksUntilRefresh = REFRESH_TICKS - 1;
        double px = mc.player.getX();
        double py = mc.player.getY();
        double pz = mc.player.getZ();
        // Render distance in chunks times 16 blocks, with a minimum of 2 chunks. For example, 12
        // chunks gives 192 blocks, so reach2 is 36864. Distances are compared squared to avoid a
        // square root.
        double reach = Math.max(2, mc.options.renderDistance().get()) * 16.0;
        double reach2 = reach * reach;
        boolean filterY = Config.yFilter;
        double yR = Config.yRange;

        List<Dot> out = new ArrayList<>();
        for (Entity e : mc.level.entitiesForRendering()) {
            // Players never get a dot here, including the local player.
            if (!(e instanceof LivingEntity) || e == mc.player || !e.isAlive() || e instanceof Player) continue;
            double dx = e.getX() - px, dz = e.getZ() - pz;
            if (dx * dx + dz * dz > reach2) continue;
            if (filterY && Math.abs(e.getY() - py) > yR) continue;
            // Enemy is tested first, so an entity that is both Enemy and one of the passive types
            // is drawn red.
            if (e instanceof Enemy) {
                if (Config.showHostile) out.add(new Dot(e.getX(), e.getZ(), true));
            } else if (e instanceof Animal || e instanceof WaterAnimal || e instanceof AmbientCreature
                    || e instanceof AbstractVillager || e instanceof AbstractGolem || e instanceof Allay) {
                if (Config.showPassive) out.add(new Dot(e.getX(), e.getZ(), false));
            }
        }
        // An immutable snapshot, so draw() can read it between scans without copying.
        dots = List.copyOf(out);
    }

    /** Draw the dots inside the map viewport as small dark-outlined squares; the minimap passes
     *  {@code mini=true} for a slightly smaller dot. */
    static void draw(GuiGraphics g, double cx, double cy, double bs, double centerX, double centerZ,
                     int clipX, int clipY, int clipW, int clipH, boolean mini) {
        // The minimap dot is one pixel smaller than the setting, but never below 2.
        int base = mini ? Math.max(2, Config.entityDot - 1) : Config.entityDot;
        // Keep mobs at roughly dot-size when you zoom in.
        double ref = mini ? 1.5 : 1.0;
        // bs is screen pixels per block. The size factor bs/ref is clamped to 0.25..1.0. For
        // example, entityDot 4 at bs 0.5 on the full map gives 2 px, while bs 4 gives 4 px.
        int dot = Math.max(2, (int) Math.round(base * Math.max(0.25, Math.min(1.0, bs / ref))));
        int r = dot / 2;
        for (Dot d : dots) {
            int sx = (int) Math.round(cx + (d.x - centerX) * bs);
            int sy = (int) Math.round(cy + (d.z - centerZ) * bs);
            // Skips dots lying wholly outside the clip rectangle. Partly visible dots are still
            // drawn.
            if (sx + r < clipX || sx - r >= clipX + clipW || sy + r < clipY || sy - r >= clipY + clipH) continue;
            int col = d.hostile ? 0xFFFF3030 : 0xFF35E45A; // ARGB red / green
            // The outline is filled first and one pixel wider on every side. The colour fill then
            // covers all but the border.
            g.fill(sx - r - 1, sy - r - 1, sx - r + dot + 1, sy - r + dot + 1, 0xFF000000); // 1px dark outline
            g.fill(sx - r, sy - r, sx - r + dot, sy - r + dot, col);
        }
    }
}
