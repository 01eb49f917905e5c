/*
 * Wraps the speaker packet class as a Minecraft custom payload under the identifier cha:scp. The
 * buffer constructor hands reading to the parent constructor, and write forwards to the parent's
 * encode method.
 */
package cn.velvero.channel.network.generated;

import cn.velvero.channel.network.SpeakerPacket2C;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class SpeakerPacket2C$Generated extends SpeakerPacket2C implements CustomPacketPayload {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("cha", "scp");
    /**
     * Built once from ID. type() returns this same instance for every packet of this class.
     */
    public static final CustomPacketPayload.Type<SpeakerPacket2C$Generated> TYPE = new CustomPacketPayload.Type<>(ID);

    public SpeakerPacket2C$Generated(FriendlyByteBuf buf) {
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
