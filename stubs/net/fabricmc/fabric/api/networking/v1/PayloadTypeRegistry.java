// Stand-in for the Fabric API's payload registry: a codec per payload.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class PayloadTypeRegistry extends HashMap<Identifier, CustomPacketPayload.Codec<?>> {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, CustomPacketPayload.Codec<T> codec) {
        // A repeated id replaces the codec here; Fabric throws instead.
        put(type.id(), codec);
    }
}
