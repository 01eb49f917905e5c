/*
 * Client-bound speaker position: a player UUID and x, y, z. The constructor reads these fields and
 * encode writes them in one fixed order, UUID then three doubles, so the two must change together.
 */
package cn.velvero.channel.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public class SpeakerPacket2C {
    public final UUID playerId;
    public final double x;
    public final double y;
    public final double z;

    public SpeakerPacket2C(FriendlyByteBuf buf) {
        playerId = buf.readUUID();
        x = buf.readDouble();
        y = buf.readDouble();
        z = buf.readDouble();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(playerId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
    }
}
