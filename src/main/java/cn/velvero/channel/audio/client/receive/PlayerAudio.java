/*
 * Buffers one remote player's mono 16-bit audio in 10 ms chunks and streams it through that
 * player's own OpenAL source. Producers call push, which splits incoming PCM into 10 ms chunks on
 * a multi-producer, single-consumer queue. Each call to play frees the OpenAL buffers that have
 * finished playing, drains queued chunks into new OpenAL buffers through read, and starts the
 * source once enough audio is queued. readyBufferMs counts the milliseconds currently queued in
 * OpenAL, and close releases the source, its buffers and the filters.
 */
package cn.velvero.channel.audio.client.receive;

import cn.velvero.channel.audio.client.rt.RayTraceManager;
import cn.velvero.channel.config.ChannelClientConfig;
import cn.velvero.channel.config.ChannelPlayerConfig;
import cn.velvero.channel.gui.OutputConfigPanel;
import cn.velvero.channel.util.AudioHelper;

import io.netty.util.internal.shaded.org.jctools.queues.MpscArrayQueue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.openal.AL11;
import org.lwjgl.openal.EXTEfx;

public class PlayerAudio {
    /**
     * Counted in 10 ms chunks, so 300 chunks is 3 seconds. The queue holds 30 more than this, and
     * offer drops any chunk that arrives while the queue is full.
     */
    private static final int MAX_BUFFER_10MS = 30 * 10;

    private final MpscArrayQueue<short[]> audioBuffer = new MpscArrayQueue<>(MAX_BUFFER_10MS + 30);
    private int readyBufferMs = 0;

    public final int alSource;
    public final int sampleRate;
    public final int alDirectFilter;
    public final int alReverbFilter;
    public final UUID playerId;

    private double x;
    private double y;
    private double z;

    public PlayerAudio(UUID playerId, int sampleRate) {
        this.playerId = playerId;
        this.sampleRate = sampleRate;
        alSource = AL11.alGenSources();
        AL11.alSourcef(alSource, AL11.AL_GAIN, 1);
        AL11.alSourcef(alSource, AL11.AL_PITCH, 1);
        AL11.alSourcef(alSource, AL11.AL_LOOPING, 0);
        AL11.alSourcef(alSource, AL11.AL_REFERENCE_DISTANCE, 1.5F);
        AL11.alSourcef(alSource, AL11.AL_MAX_GAIN, AudioHelper.db2factor(30));
        // With ray tracing on, rolloff is 0 so OpenAL applies no distance attenuation, and lowpass
        // filters sit on both the direct path and the send to the shared auxiliary slot. Otherwise
        // the filter ids are -1.
        if (ChannelClientConfig.get().rayTraceAudio) {
            AL11.alSourcef(alSource, AL11.AL_ROLLOFF_FACTOR, 0);
            alDirectFilter = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(alDirectFilter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            AL11.alSourcei(alSource, EXTEfx.AL_DIRECT_FILTER, alDirectFilter);
            alReverbFilter = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(alReverbFilter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            AL11.alSource3i(alSource, EXTEfx.AL_AUXILIARY_SEND_FILTER, RayTraceManager.getSlot(), 0, alReverbFilter);
        } else {
            AL11.alSourcef(alSource, AL11.AL_ROLLOFF_FACTOR, 1);
            alDirectFilter = -1;
            alReverbFilter = -1;
        }
    }

    public void push(short[] audio) {
        // Samples per 10 ms, for example 480 at 48000 Hz.
        var length = sampleRate / 100;
        // Integer division discards a trailing partial chunk: 1000 samples at 48000 Hz give 2
        // chunks, and the last 40 samples are lost.
        for (int i = 0; i < audio.length / length; i++) {
            audioBuffer.offer(Arrays.copyOfRange(audio, i * length, (i + 1) * length));
        }
    }

    /**
     * @param sizeIn10Ms how many 10ms audio we consume
     * @return buffers
     */
    @Nullable
    public List<ByteBuffer> read(int sizeIn10Ms) {
        if (audioBuffer.isEmpty()) {
            return null;
        }
        // The backlog is trimmed before reading, so stale audio is skipped rather than played
        // late.
        checkTooMuchDelay();
        var toRead = Math.min(sizeIn10Ms, audioBuffer.size());
        var length = sampleRate / 100;
        var buffers = new ArrayList<ByteBuffer>(toRead);
        for (int i = 0; i < toRead; i++) {
            short[] chunk = audioBuffer.poll();
            if (chunk != null) {
                // Each sample takes two bytes, and the short view writes them in the buffer's
                // little-endian order.
                ByteBuffer buffer = ByteBuffer.allocateDirect(length * 2).order(ByteOrder.LITTLE_ENDIAN);
                buffer.asShortBuffer().put(chunk).rewind();
                buffers.add(buffer);
            }
        }
        return buffers;
    }

    public void checkTooMuchDelay() {
        // networkTolerance is in milliseconds and the queue size is in 10 ms chunks. With a
        // tolerance of 200, a queue of 30 chunks or more triggers the trim, and it is cut to 22
        // chunks by polling the oldest first. If the trim was triggered only by MAX_BUFFER_10MS
        // and the target exceeds the size, drop is negative and nothing is removed.
        if (audioBuffer.size() >= ChannelClientConfig.get().networkTolerance * 1.5 / 10 || audioBuffer.size() >= MAX_BUFFER_10MS) {
            var targetBufferSize = (int) (ChannelClientConfig.get().networkTolerance * 1.1 / 10);
            var drop = audioBuffer.size() - targetBufferSize;
            for (int i = 0; i < drop; i++) {
                audioBuffer.poll();
            }
        }
    }

    public void play() {
        //dynamic change volume
        var vol = ChannelPlayerConfig.getOrDefault(playerId);
        AL11.alSourcef(alSource, AL11.AL_GAIN, AudioHelper.db2factor(vol));
        OutputConfigPanel.PlayerVolumePanel.update(playerId, vol);
        //delete used buffers
        int processed = AL11.alGetSourcei(alSource, AL11.AL_BUFFERS_PROCESSED);
        while (processed-- > 0) {
            int buf = AL11.alSourceUnqueueBuffers(alSource);
            readyBufferMs -= 10;
            AL11.alDeleteBuffers(buf);
        }
        //queue buffer into AL
        var pcms = read(MAX_BUFFER_10MS);
        if (pcms != null) {
            for (ByteBuffer pcm : pcms) {
                int buf = AL11.alGenBuffers();
                AL11.alBufferData(buf, AL11.AL_FORMAT_MONO16, pcm, sampleRate);
                AL11.alSourceQueueBuffers(alSource, buf);
                readyBufferMs += 10;
            }
        }
        //check if source is playing and if should start.
        var state = AL11.alGetSourcei(alSource, AL11.AL_SOURCE_STATE);
        if (state != AL11.AL_PLAYING) {
            // A fresh source waits for the full tolerance, while a source that stopped on underrun
            // resumes sooner. With a tolerance of 200, that is more than 200 ms at first and more
            // than 40 ms to resume.
            var threshold = state == AL11.AL_INITIAL ? ChannelClientConfig.get().networkTolerance : ChannelClientConfig.get().networkTolerance / 5;
            if (readyBufferMs > threshold) {
                AL11.alSourcePlay(alSource);
            }
        }
    }

    public void close() {
        // Stopping first marks every queued buffer as processed, so all of them can be unqueued
        // and deleted.
        AL11.alSourceStop(alSource);
        int alBuf = AL11.alGetSourcei(alSource, AL11.AL_BUFFERS_QUEUED);
        while (alBuf-- > 0) {
            AL11.alDeleteBuffers(AL11.alSourceUnqueueBuffers(alSource));
        }
        AL11.alDeleteSources(alSource);
        EXTEfx.alDeleteFilters(alDirectFilter);
        EXTEfx.alDeleteFilters(alReverbFilter);
    }

    /**
     * Prefers the live eye position, and falls back to the last coordinates given to setPos when
     * the player is absent from the level.
     */
    public Vec3 getPos(Level level) {
        Player player = level.getPlayerByUUID(playerId);
        if (player == null) {
            return new Vec3(x, y, z);
        } else {
            return player.getEyePosition();
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object other) {
        // Identity depends only on playerId, so each player maps to one entry in hashed
        // collections.
        if (other instanceof PlayerAudio that) {
            return Objects.equals(this.playerId, that.playerId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(playerId);
    }
}
