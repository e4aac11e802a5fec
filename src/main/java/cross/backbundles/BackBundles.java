/*
 * Sets up the mod on load by registering the menu type and then the networking. id() builds
 * identifiers in the mod's namespace, which the menu type and the client key category use.
 */
package cross.backbundles;

import cross.backbundles.menu.BackBundlesMenus;
import cross.backbundles.network.BackBundlesNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackBundles implements ModInitializer {
    public static final String MOD_ID = "backbundles";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        BackBundlesMenus.register();
        BackBundlesNetworking.register();
        LOGGER.info("Initializing BackBundles");
    }

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
