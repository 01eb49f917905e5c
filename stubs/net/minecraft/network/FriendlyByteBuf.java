// Stand-in for Minecraft's packet buffer: a Netty buffer with UUIDs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.util.UUID;

/**
 * Keeps its own indexes, whereas Minecraft's uses those of the wrapped buffer.
 */
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf buffer) {
        super(buffer);
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }
}
