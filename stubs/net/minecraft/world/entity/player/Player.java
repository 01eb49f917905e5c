// Stand-in for Minecraft's player: its UUID and eye position.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public record Player(UUID uuid, Vec3 eyePosition) {
    public Vec3 getEyePosition() {
        return eyePosition;
    }
}
