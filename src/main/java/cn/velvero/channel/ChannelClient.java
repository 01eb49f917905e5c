/*
 * Routes server voice payloads into per-player OpenAL playback. Talk payloads create a PlayerAudio
 * for their player on first arrival and queue samples on it, and speaker payloads move an existing
 * one. After every client tick each PlayerAudio is placed at its current position and told to
 * play. Once there is no level, they are all closed and forgotten.
 */
package cn.velvero.channel;

import cn.velvero.channel.audio.client.receive.PlayerAudio;
import cn.velvero.channel.network.generated.SpeakerPacket2C$Generated;
import cn.velvero.channel.network.generated.TalkPacket2C$Generated;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.lwjgl.openal.AL11;

public class ChannelClient implements ClientModInitializer {
    /**
     * Keyed by player UUID; an entry appears with a player's first talk payload and goes only when
     * the level is gone.
     */
    final Map<UUID, PlayerAudio> audios = new HashMap<>();

    @Override
    public void onInitializeClient() {
        PayloadTypeRegistry.playS2C().register(TalkPacket2C$Generated.TYPE, CustomPacketPayload.codec(TalkPacket2C$Generated::write, TalkPacket2C$Generated::new));
        PayloadTypeRegistry.playS2C().register(SpeakerPacket2C$Generated.TYPE, CustomPacketPayload.codec(SpeakerPacket2C$Generated::write, SpeakerPacket2C$Generated::new));
        // computeIfAbsent fixes the sample rate from a player's first packet, so later packets
        // reuse that PlayerAudio whatever rate they carry.
        ClientPlayNetworking.registerGlobalReceiver(TalkPacket2C$Generated.TYPE, (packet, context) ->
                audios.computeIfAbsent(packet.playerId, playerId -> new PlayerAudio(playerId, packet.sampleRate)).push(packet.audio));
        // A position for a player who has no audio yet is dropped, not kept for later.
        ClientPlayNetworking.registerGlobalReceiver(SpeakerPacket2C$Generated.TYPE, (packet, context) ->
                Optional.ofNullable(audios.get(packet.playerId)).ifPresent(audio -> audio.setPos(packet.x, packet.y, packet.z)));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null) {
                audios.values().forEach(PlayerAudio::close);
                audios.clear();
                return;
            }
            for (PlayerAudio audio : audios.values()) {
                var pos = audio.getPos(client.level);
                // The position is worked out again from the level on every tick and narrowed to
                // float for OpenAL.
                AL11.alSource3f(audio.alSource, AL11.AL_POSITION, (float) pos.x(), (float) pos.y(), (float) pos.z());
                audio.play();
            }
        });
    }
}
