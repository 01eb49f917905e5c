// Stand-in for Minecraft's custom payload, its type and its codec.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    static <T extends CustomPacketPayload> Codec<T> codec(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder) {
        return new Codec<>(encoder, decoder);
    }

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    record Codec<T extends CustomPacketPayload>(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder) {
    }
}
