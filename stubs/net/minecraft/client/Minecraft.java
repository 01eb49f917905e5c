// Stand-in for Minecraft's client.
package net.minecraft.client;

import net.minecraft.world.level.Level;

public class Minecraft {
    public Level level;
}
