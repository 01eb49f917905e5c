/*
 * Reads config/channel-players.json once at class load as a UUID-to-float map; a player missing
 * from it, or a missing file, gets 0.
 */
package cn.velvero.channel.config;

import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.UUID;

/**
 * The volume in dB for each player.
 */
public class ChannelPlayerConfig {
    private static final Map<UUID, Float> VOLUMES = ChannelClientConfig.read("channel-players.json", new TypeToken<Map<UUID, Float>>() {}.getType(), Map.of());

    public static float getOrDefault(UUID playerId) {
        return VOLUMES.getOrDefault(playerId, 0F);
    }
}
