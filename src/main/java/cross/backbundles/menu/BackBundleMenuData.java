/*
 * Data sent with each menu opening: a bundle name, the entry count and the sender's GUI-scaled
 * screen size, from which the client constructor of BackBundleMenu rebuilds the same grid. The
 * codec writes the four fields in declaration order and reads them back in that order into the
 * constructor.
 */
package cross.backbundles.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record BackBundleMenuData(
        String bundleName,
        int bundleEntries,
        int screenWidth,
        int screenHeight
) {
    public static final StreamCodec<RegistryFriendlyByteBuf, BackBundleMenuData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            BackBundleMenuData::bundleName,
            ByteBufCodecs.INT,
            BackBundleMenuData::bundleEntries,
            ByteBufCodecs.INT,
            BackBundleMenuData::screenWidth,
            ByteBufCodecs.INT,
            BackBundleMenuData::screenHeight,
            BackBundleMenuData::new
    );
}
