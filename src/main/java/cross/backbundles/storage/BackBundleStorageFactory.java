/*
 * Decides whether a stack can be opened as a back bundle and which storage wraps it.
 */
package cross.backbundles.storage;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class BackBundleStorageFactory {
    private static final String METAL_BUNDLES_NAMESPACE = "metalbundles";

    private BackBundleStorageFactory() {
    }

    /**
     * Items registered under the metalbundles namespace get MetalBundleStorage; every other item
     * falls back to vanilla storage. No support check happens here, so callers test isSupported
     * first.
     */
    public static BackBundleStorage create(ItemStack bundle, Player player) {
        Identifier itemId = BuiltInRegistries.ITEM.getKey(bundle.getItem());

        if (itemId != null && METAL_BUNDLES_NAMESPACE.equals(itemId.getNamespace())) {
            return new MetalBundleStorage(bundle, player);
        }

        return new VanillaBundleStorage(bundle);
    }

    /**
     * A stack qualifies only when non-empty, carrying a bundle contents component, and registered
     * under the minecraft or metalbundles namespace; an item from another namespace is rejected
     * even with contents.
     */
    public static boolean isSupported(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }

        if (stack.get(DataComponents.BUNDLE_CONTENTS) == null) {
            return false;
        }

        Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        if (itemId == null) {
            return false;
        }

        return itemId.getNamespace().equals("minecraft")
                || itemId.getNamespace().equals(METAL_BUNDLES_NAMESPACE);
    }
}
