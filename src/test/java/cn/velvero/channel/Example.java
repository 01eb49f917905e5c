/*
 * Plays a WAV file through ChannelClient as if a server were streaming it, and supplies the OpenAL
 * setup, payload encoders and tick driver that the tests share. main sends one chunk and one
 * position per 20 ms loop, then keeps ticking for a while after the samples run out. It then drops
 * the level, so every audio closes, and shuts the device.
 */
package cn.velvero.channel;

import cn.velvero.channel.config.ChannelClientConfig;
import cn.velvero.channel.network.generated.SpeakerPacket2C$Generated;
import cn.velvero.channel.network.generated.TalkPacket2C$Generated;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import javax.sound.sampled.AudioSystem;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.Level;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class Example {
    /**
     * Shared by main and ChannelClientTest; calling start twice would append a second tick
     * listener for the same MOD.
     */
    static final ChannelClient MOD = new ChannelClient();
    static final Minecraft CLIENT = new Minecraft();

    public static void main(String[] args) throws Exception {
        long device = start();
        CLIENT.level = new Level();
        // args are the WAV path, the speaking player's UUID and the speaker's x, y and z.
        var wav = AudioSystem.getAudioInputStream(new File(args[0]));
        int sampleRate = (int) wav.getFormat().getSampleRate();
        // The WAV must hold 16-bit little-endian mono PCM, since its bytes are taken as that with
        // no format check.
        var samples = ByteBuffer.wrap(wav.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        var playerId = UUID.fromString(args[1]);
        var speaker = speaker(playerId, Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4]));
        // Each pass sleeps 20 ms; tail grows only after the samples are used up, so with the
        // default 200 ms tolerance the loop ends 20 passes (400 ms) after the last chunk.
        for (int tail = 0; tail < ChannelClientConfig.get().networkTolerance + 200; Thread.sleep(20)) {
            if (samples.hasRemaining()) {
                // sampleRate / 50 is 20 ms of audio, such as 960 samples at 48000 Hz; the last
                // chunk may be shorter.
                var audio = new short[Math.min(sampleRate / 50, samples.remaining())];
                samples.get(audio);
                ClientPlayNetworking.receive(TalkPacket2C$Generated.ID, talk(playerId, sampleRate, audio));
                // The position is sent again after each talk payload, because a speaker payload
                // that comes before any audio is dropped.
                ClientPlayNetworking.receive(SpeakerPacket2C$Generated.ID, speaker);
            } else {
                tail += 20;
            }
            tick();
        }
        CLIENT.level = null;
        tick();
        ALC10.alcCloseDevice(device);
    }

    /** Opens OpenAL as the game does, then starts the mod. */
    static long start() {
        // A null device name opens the default output device.
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (int[]) null));
        // LWJGL needs these capabilities before the AL calls that the mod makes on later ticks.
        AL.createCapabilities(ALC.createCapabilities(device));
        MOD.onInitializeClient();
        return device;
    }

    /**
     * Writes a talk payload in the layout TalkPacket2C reads: UUID, rate, sample count, then each
     * sample.
     */
    static ByteBuf talk(UUID playerId, int sampleRate, short[] audio) {
        var buf = new FriendlyByteBuf(Unpooled.buffer()).writeUUID(playerId).writeInt(sampleRate).writeInt(audio.length);
        for (short sample : audio) {
            buf.writeShort(sample);
        }
        return buf;
    }

    static ByteBuf speaker(UUID playerId, double x, double y, double z) {
        return new FriendlyByteBuf(Unpooled.buffer()).writeUUID(playerId).writeDouble(x).writeDouble(y).writeDouble(z);
    }

    static void tick() {
        // Calls every registered end-of-tick listener once with CLIENT, as the game does after
        // each client tick.
        ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.onEndTick(CLIENT));
    }
}
