/*
 * Sets up the client side by binding the menu type to BackBundleScreen so the client can show it.
 * On every client tick it turns presses of a rebindable key (default B) into OpenBundlePayload
 * messages. Each message carries the window's GUI-scaled width and height, the units in which
 * BackBundleMenu lays out its 18-pixel slots.
 */
package cross.backbundles.client;

import com.mojang.blaze3d.platform.InputConstants;

import cross.backbundles.BackBundles;
import cross.backbundles.client.screen.BackBundleScreen;
import cross.backbundles.menu.BackBundlesMenus;
import cross.backbundles.network.OpenBundlePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;

import org.lwjgl.glfw.GLFW;

public class BackBundlesClient implements ClientModInitializer {
    private static final KeyMapping.Category BACKBUNDLES_CATEGORY = KeyMapping.Category.register(BackBundles.id("backbundles"));

    private static final KeyMapping OPEN_BUNDLE_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.backbundles.open_bundle",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            BACKBUNDLES_CATEGORY
    ));

    @Override
    public void onInitializeClient() {
        MenuScreens.register(
                BackBundlesMenus.BACK_BUNDLE_MENU,
                BackBundleScreen::new
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick yields true once per queued press, so the loop sends one request for
            // each press made since the last tick instead of merging fast repeats.
            while (OPEN_BUNDLE_KEY.consumeClick()) {
                // Presses made while no player exists are still consumed, so they cannot fire
                // later, but nothing is sent.
                if (client.player == null) {
                    continue;
                }

                // Scaled size, not raw pixels; for example, a 1920x1080 window at GUI scale 3
                // sends 640x360.
                int screenWidth = client.getWindow().getGuiScaledWidth();
                int screenHeight = client.getWindow().getGuiScaledHeight();

                ClientPlayNetworking.send(new OpenBundlePayload(screenWidth, screenHeight));
            }
        });

        BackBundles.LOGGER.info("BackBundles client initialized");
    }
}
