// Stand-in for Minecraft's net.minecraft.network.protocol.PacketFlow (host stand-in, not the real class).
package net.minecraft.network.protocol;

public enum PacketFlow { SERVERBOUND, CLIENTBOUND }
