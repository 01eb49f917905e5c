/*
 * Wraps the talk packet class as a Minecraft custom payload under the identifier cha:tcp. The
 * buffer constructor defers to the parent class, and write forwards to the parent's encode method.
 */
package cn.velvero.channel.network.generated;

import cn.velvero.channel.network.TalkPacket2C;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class TalkPacket2C$Generated extends TalkPacket2C implements CustomPacketPayload {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("cha", "tcp");
    /**
     * Shared by every instance. Its path tcp differs from the speaker payload's scp, so the two
     * payload types stay distinct.
     */
    public static final CustomPacketPayload.Type<TalkPacket2C$Generated> TYPE = new CustomPacketPayload.Type<>(ID);

    public TalkPacket2C$Generated(FriendlyByteBuf buf) {
        super(buf);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void write(FriendlyByteBuf buf) {
        super.encode(buf);
    }

}
