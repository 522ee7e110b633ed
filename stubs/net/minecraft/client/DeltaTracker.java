// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (host stand-in, not the real class).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = realtime -> 1f;

    float getGameTimeDeltaPartialTick(boolean realtime);
}
