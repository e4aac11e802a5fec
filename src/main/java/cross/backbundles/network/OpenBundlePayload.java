/*
 * Carries the client's screen width and height to the server as the request to open the worn
 * bundle. STREAM_CODEC writes and reads both as ints, width first, and builds the record from
 * them. TYPE is keyed by BackBundles.id("open_bundle"), and type() returns it so incoming packets
 * reach the receiver registered for it.
 */
package cross.backbundles.network;

import cross.backbundles.BackBundles;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record OpenBundlePayload(int screenWidth, int screenHeight) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenBundlePayload> TYPE = new CustomPacketPayload.Type<>(
            BackBundles.id("open_bundle")
    );

    /**
     * Reordering the two fields here changes the wire format, so client and server must agree.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenBundlePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT,
                    OpenBundlePayload::screenWidth,
                    ByteBufCodecs.INT,
                    OpenBundlePayload::screenHeight,
                    OpenBundlePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
