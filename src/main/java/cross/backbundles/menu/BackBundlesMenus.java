/*
 * Holds the single menu type and registers it as back_bundle in the mod's namespace. As an
 * extended type, each opening carries BackBundleMenuData, which is decoded and passed to
 * BackBundleMenu's data constructor. register must run before any menu of this type is opened.
 */
package cross.backbundles.menu;

import cross.backbundles.BackBundles;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class BackBundlesMenus {
    public static final ExtendedMenuType<BackBundleMenu, BackBundleMenuData> BACK_BUNDLE_MENU = new ExtendedMenuType<>(
            (containerId, playerInventory, data) -> new BackBundleMenu(containerId, playerInventory, data),
            BackBundleMenuData.STREAM_CODEC
    );

    private BackBundlesMenus() {
    }

    public static void register() {
        Registry.register(
                BuiltInRegistries.MENU,
                BackBundles.id("back_bundle"),
                BACK_BUNDLE_MENU
        );

        BackBundles.LOGGER.info("Registered BackBundles menus");
    }
}
