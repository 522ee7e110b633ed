// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (host stand-in, not the real class).
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving side's player: the sender on the server, the local player on the client. */
    Player player();
    PacketFlow flow();
}
