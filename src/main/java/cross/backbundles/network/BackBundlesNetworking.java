/*
 * Opens a menu on the bundle worn in the player's Trinkets back slot when the client asks for it.
 * register sets up a client-to-server payload type whose receiver clamps the reported screen size
 * and calls openEquippedBundle. That method finds the first supported stack in the slot, builds
 * its storage only to count entries, and opens a BackBundleMenu through an extended menu provider.
 * The provider also sends the bundle name, entry count and screen size to the client. When the
 * slot or a supported bundle is missing, the player gets a chat message and no menu opens.
 */
package cross.backbundles.network;

import cross.backbundles.BackBundles;
import cross.backbundles.menu.BackBundleMenu;
import cross.backbundles.menu.BackBundleMenuData;
import cross.backbundles.storage.BackBundleStorage;
import cross.backbundles.storage.BackBundleStorageFactory;

import eu.pb4.trinkets.api.TrinketAttachment;
import eu.pb4.trinkets.api.TrinketInventory;
import eu.pb4.trinkets.api.TrinketsApi;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class BackBundlesNetworking {
    /**
     * Slot name looked up in the player's Trinkets attachment; a null inventory for it stops
     * opening with a message.
     */
    private static final String BACK_SLOT_ID = "chest/back";

    /**
     * Bounds for the client-reported screen size; a value outside is pulled to the nearest bound,
     * so width 100 becomes 176 and height 5000 becomes 2160.
     */
    private static final int MIN_SCREEN_WIDTH = 176;
    private static final int MIN_SCREEN_HEIGHT = 166;
    private static final int MAX_SCREEN_WIDTH = 4096;
    private static final int MAX_SCREEN_HEIGHT = 2160;

    private BackBundlesNetworking() {
    }

    public static void register() {
        // The payload type is registered with its codec before the receiver for it, so incoming
        // packets can be decoded.
        PayloadTypeRegistry.serverboundPlay().register(OpenBundlePayload.TYPE, OpenBundlePayload.STREAM_CODEC);

        ServerPlayNetworking.registerGlobalReceiver(OpenBundlePayload.TYPE, (payload, context) -> {
            // Both sizes come straight from the client and may be negative or huge, so they are
            // clamped before use.
            int screenWidth = clamp(payload.screenWidth(), MIN_SCREEN_WIDTH, MAX_SCREEN_WIDTH);
            int screenHeight = clamp(payload.screenHeight(), MIN_SCREEN_HEIGHT, MAX_SCREEN_HEIGHT);

            openEquippedBundle(context.player(), screenWidth, screenHeight);
        });

        BackBundles.LOGGER.info("Registered BackBundles networking");
    }

    /**
     * Clamps again below, so direct callers that skip the packet receiver get the same bounds.
     */
    public static void openEquippedBundle(ServerPlayer player, int screenWidth, int screenHeight) {
        TrinketAttachment attachment = TrinketsApi.getAttachment(player);
        TrinketInventory backInventory = attachment.getInventory(BACK_SLOT_ID);

        if (backInventory == null) {
            player.sendSystemMessage(Component.literal("[BackBundles] Could not find the Trinkets back slot."));
            return;
        }

        ItemStack bundle = findBundle(backInventory);

        if (bundle.isEmpty()) {
            player.sendSystemMessage(Component.literal("[BackBundles] No supported bundle is equipped."));
            return;
        }

        // The factory picks metal or vanilla storage for the stack; here the storage is used only
        // to read the entry count.
        BackBundleStorage storage = BackBundleStorageFactory.create(bundle, player);
        int bundleEntries = storage.size();
        String bundleName = bundle.getHoverName().getString();
        int safeScreenWidth = clamp(screenWidth, MIN_SCREEN_WIDTH, MAX_SCREEN_WIDTH);
        int safeScreenHeight = clamp(screenHeight, MIN_SCREEN_HEIGHT, MAX_SCREEN_HEIGHT);

        // The provider captures the same stack instance found in the slot, not a copy, and passes
        // it to the menu.
        ExtendedMenuProvider<BackBundleMenuData> provider = new ExtendedMenuProvider<>() {
            @Override
            public BackBundleMenuData getScreenOpeningData(ServerPlayer openingPlayer) {
                // Sent to the client when the menu opens, with the clamped sizes and the entry
                // count taken before opening.
                return new BackBundleMenuData(bundleName, bundleEntries, safeScreenWidth, safeScreenHeight);
            }

            @Override
            public Component getDisplayName() {
                return bundle.getHoverName();
            }

            @Override
            public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player openingPlayer) {
                return new BackBundleMenu(
                        containerId,
                        inventory,
                        bundle,
                        bundleEntries,
                        safeScreenWidth,
                        safeScreenHeight
                );
            }
        };

        player.openMenu(provider);
    }

    /**
     * Scans slots in ascending order and returns the first stack the factory accepts, or EMPTY
     * when none qualifies.
     */
    private static ItemStack findBundle(TrinketInventory inventory) {
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);

            if (BackBundleStorageFactory.isSupported(stack)) {
                return stack;
            }
        }

        return ItemStack.EMPTY;
    }

    private static int clamp(int value, int minimum, int maximum) {
        // Example: clamp(9000, 176, 4096) gives min(4096, 9000) = 4096, then max(176, 4096) =
        // 4096.
        return Math.max(minimum, Math.min(maximum, value));
    }
}
