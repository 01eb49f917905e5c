// Stand-in for the Fabric API's client networking; receive hands it a payload's bytes.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type.id(), (PlayPayloadHandler<CustomPacketPayload>) handler);
    }

    public static void receive(Identifier id, ByteBuf bytes) {
        // Handlers get a null context here, whereas Fabric passes a Context object.
        RECEIVERS.get(id).receive(PayloadTypeRegistry.playS2C().get(id).decoder().apply(new FriendlyByteBuf(bytes)), null);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Object context);
    }
}
