/*
 * Drives ChannelClient against a real OpenAL context, which Example.start opens once in the static
 * initialiser. Encoded payloads go in through the stub networking, and end-of-tick listeners are
 * fired by hand. MOD and the config are static and shared, so state left by one test can reach the
 * next.
 */
package cn.velvero.channel;

import static cn.velvero.channel.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.velvero.channel.audio.client.receive.PlayerAudio;
import cn.velvero.channel.config.ChannelClientConfig;
import cn.velvero.channel.network.generated.SpeakerPacket2C$Generated;
import cn.velvero.channel.network.generated.TalkPacket2C$Generated;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.EXTEfx;

class ChannelClientTest {
    static {
        start();
    }

    /**
     * Sets a fresh level. It then sends, for a new random player, the given count of silent
     * samples at 48000 Hz and a speaker payload at (3, 0, 4), and runs one tick. The speaker
     * payload has to follow the talk payload, because positions for players without audio are
     * dropped.
     */
    static PlayerAudio talk(int samples) {
        var playerId = UUID.randomUUID();
        CLIENT.level = new Level();
        ClientPlayNetworking.receive(TalkPacket2C$Generated.ID, Example.talk(playerId, 48000, new short[samples]));
        ClientPlayNetworking.receive(SpeakerPacket2C$Generated.ID, speaker(playerId, 3, 0, 4));
        tick();
        return MOD.audios.get(playerId);
    }

    static void assertPosition(PlayerAudio audio, float... expected) {
        float[] position = new float[3];
        AL11.alGetSourcefv(audio.alSource, AL11.AL_POSITION, position);
        assertArrayEquals(expected, position);
    }

    @Test
    void playsAtSpeakerThenPlayerPositionUntilLeavingLevel() {
        // 12000 samples is a quarter of a second at 48000 Hz.
        var audio = talk(12000);
        assertEquals(AL11.AL_PLAYING, AL11.alGetSourcei(audio.alSource, AL11.AL_SOURCE_STATE));
        assertPosition(audio, 3, 0, 4);
        // Once the player is in the level, the next tick puts the source at the player's eye
        // position instead of the speaker point.
        CLIENT.level.players.add(new Player(audio.playerId, new Vec3(1, 2, 3)));
        tick();
        assertPosition(audio, 1, 2, 3);
        // Without a level, the tick closes every audio, so its OpenAL source no longer exists and
        // the map is empty.
        CLIENT.level = null;
        tick();
        assertFalse(AL11.alIsSource(audio.alSource));
        assertTrue(MOD.audios.isEmpty());
    }

    @Test
    void payloadsWriteBackTheBytesTheyRead() {
        var talk = Example.talk(UUID.randomUUID(), 48000, new short[] {1, -2, 3});
        var speaker = speaker(UUID.randomUUID(), 1.5, -2, 3);
        var written = new FriendlyByteBuf(Unpooled.buffer());
        new TalkPacket2C$Generated(new FriendlyByteBuf(talk)).write(written);
        new SpeakerPacket2C$Generated(new FriendlyByteBuf(speaker)).write(written);
        // Decoding each payload and writing it back must give the two inputs back to back. This
        // relies on the stub buffer's own indexes leaving talk and speaker unread, so both are
        // still readable here.
        assertEquals(Unpooled.wrappedBuffer(talk, speaker), written);
    }

    @Test
    void backlogIsTrimmedAndShortRemainderDropped() {
        // One second at 48000 Hz is cut to 22 queued buffers while a tenth of a second keeps 10,
        // and in both cases the extra 479 samples add no buffer.
        var audio = talk(48000 + 479);
        assertEquals(22, AL11.alGetSourcei(audio.alSource, AL11.AL_BUFFERS_QUEUED));
        audio = talk(4800 + 479);
        assertEquals(10, AL11.alGetSourcei(audio.alSource, AL11.AL_BUFFERS_QUEUED));
    }

    @Test
    void rayTracedAudioGetsItsFilters() {
        ChannelClientConfig.get().rayTraceAudio = true;
        var audio = talk(480);
        // The flag is turned off again before the asserts, so a failing assert cannot leave it on
        // for other tests.
        ChannelClientConfig.get().rayTraceAudio = false;
        assertTrue(EXTEfx.alIsFilter(audio.alDirectFilter));
        assertTrue(EXTEfx.alIsFilter(audio.alReverbFilter));
    }
}
