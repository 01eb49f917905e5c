/*
 * Client-bound voice chunk: speaker UUID, sample rate and samples, read by the constructor and
 * written by encode in the same order.
 */
package cn.velvero.channel.network;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

public class TalkPacket2C {
    public final UUID playerId;
    public final int sampleRate;
    /** 16-bit mono samples. */
    public final short[] audio;

    public TalkPacket2C(FriendlyByteBuf buf) {
        playerId = buf.readUUID();
        sampleRate = buf.readInt();
        // The array length is a count sent ahead of the samples; 960 samples take 4 + 1920 bytes
        // after the UUID and rate. A negative count throws NegativeArraySizeException.
        audio = new short[buf.readInt()];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = buf.readShort();
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUUID(playerId);
        buf.writeInt(sampleRate);
        buf.writeInt(audio.length);
        for (short sample : audio) {
            buf.writeShort(sample);
        }
    }
}
