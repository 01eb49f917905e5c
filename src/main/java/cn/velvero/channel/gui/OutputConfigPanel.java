/*
 * Records the latest volume per player UUID in a static in-memory map, and each update replaces
 * the earlier value.
 */
package cn.velvero.channel.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OutputConfigPanel {
    public static class PlayerVolumePanel {
        private static final Map<UUID, Float> VOLUMES = new HashMap<>();

        public static void update(UUID playerId, float volume) {
            VOLUMES.put(playerId, volume);
        }
    }
}
