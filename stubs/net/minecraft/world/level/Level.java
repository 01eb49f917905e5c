// Stand-in for Minecraft's level: the players loaded in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class Level {
    public final List<Player> players = new ArrayList<>();

    public Player getPlayerByUUID(UUID uuid) {
        return players.stream().filter(player -> player.uuid().equals(uuid)).findFirst().orElse(null);
    }
}
