// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadHandler (host stand-in, not the real class).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
