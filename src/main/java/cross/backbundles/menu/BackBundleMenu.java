/*
 * Backs the bundle menu on both sides. The server constructor wraps the equipped bundle in a
 * BackBundleStorage and mirrors up to 256 entries into a display-only container. The client
 * constructor builds the same slots from BackBundleMenuData and has no storage. Both share the
 * layout math: rows fit the entry count plus one free cell, capped by the sender's screen height,
 * then columns are chosen to fit and capped by its width. Bundle clicks never move items through
 * the display slots; clicked and quickMoveStack edit the storage, refresh the mirror and
 * broadcast, and they call for a reopen when the new count needs a different grid.
 */
package cross.backbundles.menu;

import cross.backbundles.network.BackBundlesNetworking;
import cross.backbundles.storage.BackBundleStorage;
import cross.backbundles.storage.BackBundleStorageFactory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BackBundleMenu extends AbstractContainerMenu {
    public static final int MAX_BUNDLE_DISPLAY_SLOTS = 256;
    public static final int MIN_COLUMNS = 8;
    public static final int SLOT_SIZE = 18;

    private static final int MIN_ROWS = 3;

    private static final int SIDE_PADDING = 16;

    private static final int BUNDLE_TOP = 18;
    private static final int BUNDLE_TO_PLAYER_GAP = 29;

    private static final int PLAYER_INVENTORY_WIDTH = 162;

    private static final int NORMAL_GUI_HEIGHT = 166;
    private static final int NORMAL_PLAYER_TOP = 84;
    private static final int TOP_SCREEN_MARGIN = 8;

    /**
     * Always 256 slots, so bundle indices and the player slots after them are the same on both
     * sides whatever grid is visible.
     */
    private final SimpleContainer bundleDisplay = new SimpleContainer(MAX_BUNDLE_DISPLAY_SLOTS);

    /**
     * Null on the client, where the menu is built only from the sent counts; every storage path
     * checks for this.
     */
    private final BackBundleStorage storage;

    private final int screenWidth;
    private final int screenHeight;

    private final int bundleColumns;
    private final int bundleRows;
    private final int visibleBundleSlots;

    private final int menuWidth;

    private final int bundleLeft;
    private final int playerLeft;
    private final int playerTop;

    /**
     * The 36 player slots follow the 256 bundle slots, at indices 256 to 291; playerSlotEnd is
     * exclusive.
     */
    private final int playerSlotStart = MAX_BUNDLE_DISPLAY_SLOTS;
    private final int playerSlotEnd = MAX_BUNDLE_DISPLAY_SLOTS + 36;

    public BackBundleMenu(
            int containerId,
            Inventory playerInventory,
            BackBundleMenuData data
    ) {
        super(BackBundlesMenus.BACK_BUNDLE_MENU, containerId);

        this.storage = null;

        this.screenWidth = data.screenWidth();
        this.screenHeight = data.screenHeight();

        // Never sized for zero entries; together with the extra free cell in calculateRows, at
        // least two cells are needed.
        int entries = Math.max(1, data.bundleEntries());

        // Same steps as the server constructor; the two must stay identical so that both sides
        // place every slot at the same position.
        this.bundleRows = calculateRows(entries, screenHeight);
        this.bundleColumns = calculateColumns(entries, bundleRows, screenWidth);
        // Capped at 256 because no more display slots exist.
        this.visibleBundleSlots = Math.min(MAX_BUNDLE_DISPLAY_SLOTS, bundleColumns * bundleRows);

        this.menuWidth = calculateMenuWidth(bundleColumns);

        this.bundleLeft = calculateBundleLeft(menuWidth, bundleColumns);
        this.playerLeft = calculatePlayerLeft(menuWidth);
        this.playerTop = calculatePlayerTop(bundleRows);

        addBundleDisplaySlots();
        addStandardInventorySlots(playerInventory, playerLeft, playerTop);
    }

    public BackBundleMenu(
            int containerId,
            Inventory playerInventory,
            ItemStack equippedBundle,
            int bundleEntries,
            int screenWidth,
            int screenHeight
    ) {
        super(BackBundlesMenus.BACK_BUNDLE_MENU, containerId);

        // Every edit, and stillValid, later checks this storage's isStillValid.
        this.storage = BackBundleStorageFactory.create(
                equippedBundle,
                playerInventory.player
        );

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        int entries = Math.max(1, bundleEntries);

        this.bundleRows = calculateRows(entries, screenHeight);
        this.bundleColumns = calculateColumns(entries, bundleRows, screenWidth);
        this.visibleBundleSlots = Math.min(MAX_BUNDLE_DISPLAY_SLOTS, bundleColumns * bundleRows);

        this.menuWidth = calculateMenuWidth(bundleColumns);

        this.bundleLeft = calculateBundleLeft(menuWidth, bundleColumns);
        this.playerLeft = calculatePlayerLeft(menuWidth);
        this.playerTop = calculatePlayerTop(bundleRows);

        addBundleDisplaySlots();
        addStandardInventorySlots(playerInventory, playerLeft, playerTop);

        // Only the server fills the mirror; the client's copy arrives through the menu's slot
        // syncing.
        refreshBundleDisplay();
    }

    /**
     * Same formula the screen uses to pin the first player row, so the row cap here matches where
     * the screen draws it.
     */
    private static int calculateFixedPlayerTop(int screenHeight) {
        return ((screenHeight - NORMAL_GUI_HEIGHT) / 2) + NORMAL_PLAYER_TOP;
    }

    /**
     * Counts the rows that fit between an 8-pixel top margin and the pinned inventory; height 360
     * gives 181 - 8 - 18 - 29 = 126, which is 7 rows. It never returns fewer than 3, even on short
     * screens.
     */
    private static int calculateMaxRows(int screenHeight) {
        int fixedPlayerTop = calculateFixedPlayerTop(screenHeight);
        int availableHeight = fixedPlayerTop
                - TOP_SCREEN_MARGIN
                - BUNDLE_TOP
                - BUNDLE_TO_PLAYER_GAP;

        int maxRows = availableHeight / SLOT_SIZE;

        return Math.max(MIN_ROWS, maxRows);
    }

    /**
     * Counts entries plus one empty cell so there is room to insert. It finds the rows eight
     * columns would need, caps them by height and floors the result at 3. For example, 100 entries
     * need 101 cells, which is 13 rows, and a height of 360 caps this at 7.
     */
    public static int calculateRows(int entries, int screenHeight) {
        int requiredEntries = Math.max(1, entries + 1);
        int rowsNeededAtEightColumns = (requiredEntries + MIN_COLUMNS - 1) / MIN_COLUMNS;
        int maxRows = calculateMaxRows(screenHeight);

        return Math.max(MIN_ROWS, Math.min(rowsNeededAtEightColumns, maxRows));
    }

    /**
     * Spreads the cells over the chosen rows with at least 8 columns, capped by the width left
     * after two 16-pixel side paddings and 8 more. For example, 101 cells on 7 rows need 15
     * columns, and width 640 allows 33, so the result is 15. When both caps bind, rows times
     * columns can be fewer than the entries, and the extra entries get no visible slot.
     */
    public static int calculateColumns(int entries, int rows, int screenWidth) {
        int requiredEntries = Math.max(1, entries + 1);
        int columnsNeeded = (requiredEntries + rows - 1) / rows;

        columnsNeeded = Math.max(MIN_COLUMNS, columnsNeeded);

        int availableWidth = screenWidth - SIDE_PADDING * 2 - 8;
        int maxColumns = Math.max(MIN_COLUMNS, availableWidth / SLOT_SIZE);

        return Math.min(columnsNeeded, maxColumns);
    }

    /**
     * Never narrower than 176, so the player panel fits; 8 columns give 176 and 15 give 302.
     */
    public static int calculateMenuWidth(int columns) {
        int bundleWidth = SIDE_PADDING * 2 + columns * SLOT_SIZE;

        return Math.max(176, bundleWidth);
    }

    /**
     * Centres the grid; at 8 columns and width 176 this is 16.
     */
    private static int calculateBundleLeft(int menuWidth, int columns) {
        int gridWidth = columns * SLOT_SIZE;

        return (menuWidth - gridWidth) / 2;
    }

    /**
     * Centres the 162-wide inventory rows; at width 176 this is 7.
     */
    private static int calculatePlayerLeft(int menuWidth) {
        return (menuWidth - PLAYER_INVENTORY_WIDTH) / 2;
    }

    private static int calculatePlayerTop(int rows) {
        return BUNDLE_TOP + rows * SLOT_SIZE + BUNDLE_TO_PLAYER_GAP;
    }

    public int getBundleColumns() {
        return bundleColumns;
    }

    public int getBundleRows() {
        return bundleRows;
    }

    public int getVisibleBundleSlots() {
        return visibleBundleSlots;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getBundleLeft() {
        return bundleLeft;
    }

    public int getPlayerLeft() {
        return playerLeft;
    }

    public int getPlayerTop() {
        return playerTop;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Recomputes the grid for the storage's current count and compares it with the grid this menu
     * was built with; always false on the client.
     */
    private boolean layoutNeedsResize() {
        if (storage == null) {
            return false;
        }

        int entries = Math.max(1, storage.size());

        int requiredRows = calculateRows(entries, screenHeight);
        int requiredColumns = calculateColumns(entries, requiredRows, screenWidth);

        return requiredRows != bundleRows || requiredColumns != bundleColumns;
    }

    /**
     * Only a server player can be sent a new menu, and it gets the same screen size this one used,
     * so only the entry count changes the new layout.
     */
    private void resizeIfNeeded(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (!layoutNeedsResize()) {
            return;
        }

        BackBundlesNetworking.openEquippedBundle(serverPlayer, screenWidth, screenHeight);
    }

    /**
     * All 256 slots are added so indices stay fixed; those past the visible count sit off-screen
     * at -1000 and report themselves inactive.
     */
    private void addBundleDisplaySlots() {
        for (int index = 0; index < MAX_BUNDLE_DISPLAY_SLOTS; index++) {
            if (index < visibleBundleSlots) {
                // Filled row by row; with 8 columns, index 17 goes to column 1 of row 2.
                int column = index % bundleColumns;
                int row = index / bundleColumns;

                this.addSlot(new BundleDisplaySlot(
                        bundleDisplay,
                        index,
                        bundleLeft + column * SLOT_SIZE,
                        BUNDLE_TOP + row * SLOT_SIZE,
                        true
                ));
            } else {
                this.addSlot(new BundleDisplaySlot(
                        bundleDisplay,
                        index,
                        -1000,
                        -1000,
                        false
                ));
            }
        }
    }

    /**
     * Copies each non-empty stack for all 256 indices, hidden ones included, so the display
     * container never holds the storage's own stack objects.
     */
    private void refreshBundleDisplay() {
        if (storage == null) {
            return;
        }

        for (int i = 0; i < MAX_BUNDLE_DISPLAY_SLOTS; i++) {
            ItemStack stack = storage.getItem(i);

            bundleDisplay.setItem(
                    i,
                    stack.isEmpty()
                            ? ItemStack.EMPTY
                            : stack.copy()
            );
        }

        bundleDisplay.setChanged();
    }

    @Override
    public void clicked(
            int slotIndex,
            int buttonNum,
            ContainerInput containerInput,
            Player player
    ) {
        // Negative indices and player slots take the vanilla click path.
        if (slotIndex < 0 || slotIndex >= MAX_BUNDLE_DISPLAY_SLOTS) {
            super.clicked(slotIndex, buttonNum, containerInput, player);
            return;
        }

        // Bundle edits happen only on the server; the client does nothing and shows the synced
        // result.
        if (!(player instanceof ServerPlayer)) {
            return;
        }

        // Hidden slots past the visible grid ignore clicks.
        if (slotIndex >= visibleBundleSlots) {
            return;
        }

        // Shift-clicks go straight to quickMoveStack and skip vanilla's quick-move handling for
        // bundle slots.
        if (containerInput == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotIndex);
            return;
        }

        handleBundleClick(slotIndex, buttonNum, containerInput, player);
    }

    private void handleBundleClick(
            int bundleIndex,
            int buttonNum,
            ContainerInput containerInput,
            Player player
    ) {
        if (storage == null || !storage.isStillValid()) {
            return;
        }

        // Only plain pickup clicks are handled; every other click type on a bundle slot does
        // nothing.
        if (containerInput != ContainerInput.PICKUP) {
            return;
        }

        ItemStack carried = getCarried();
        ItemStack bundleStack = storage.getItem(bundleIndex);

        if (carried.isEmpty()) {
            if (bundleStack.isEmpty()) {
                return;
            }

            ItemStack removed;

            // With an empty hand, a right click takes half of the entry and any other button takes
            // all of it.
            if (buttonNum == 1) {
                removed = storage.removeHalf(bundleIndex);
            } else {
                removed = storage.removeStack(bundleIndex);
            }

            if (!removed.isEmpty()) {
                setCarried(removed);
            }

            refreshBundleDisplay();
            broadcastChanges();
            resizeIfNeeded(player);

            return;
        }

        // A right click while holding the same item pulls one more from that entry onto the
        // carried stack, until it reaches its maximum stack size.
        if (buttonNum == 1 && !bundleStack.isEmpty()
                && ItemStack.isSameItemSameComponents(carried, bundleStack)
        ) {
            if (carried.getCount() >= carried.getMaxStackSize()) {
                return;
            }

            ItemStack removed = storage.removeAmount(bundleIndex, 1);

            if (!removed.isEmpty()) {
                carried.grow(removed.getCount());
            }

            refreshBundleDisplay();
            broadcastChanges();
            resizeIfNeeded(player);

            return;
        }

        // A right click in any other case offers a single item from the carried stack.
        if (buttonNum == 1) {
            // Comparing counts skips the layout check when the item merged into an existing entry.
            int before = storage.size();

            int inserted = storage.insertOne(carried);

            if (inserted <= 0) {
                return;
            }

            int after = storage.size();

            refreshBundleDisplay();
            broadcastChanges();

            if (before != after) {
                resizeIfNeeded(player);
            }

            return;
        }

        // A left click passes the whole carried stack to insert.
        int before = storage.size();

        int inserted = storage.insert(carried);

        if (inserted <= 0) {
            return;
        }

        int after = storage.size();

        refreshBundleDisplay();
        broadcastChanges();

        if (before != after) {
            resizeIfNeeded(player);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        if (storage == null || !storage.isStillValid()) {
            return ItemStack.EMPTY;
        }

        if (slotIndex >= 0 && slotIndex < visibleBundleSlots) {
            // Cells at or past the storage size hold nothing to move.
            if (slotIndex >= storage.size()) {
                return ItemStack.EMPTY;
            }

            int before = storage.size();

            ItemStack removed = storage.removeStack(slotIndex);

            if (removed.isEmpty()) {
                return ItemStack.EMPTY;
            }

            // Copied before moving, because moveItemStackTo shrinks removed in place and the
            // caller expects what was taken.
            ItemStack original = removed.copy();

            this.moveItemStackTo(
                    removed,
                    playerSlotStart,
                    playerSlotEnd,
                    false
            );

            // Whatever the player slots could not hold goes back into the bundle, and anything the
            // bundle still leaves is given to placeItemBackInInventory.
            if (!removed.isEmpty()) {
                storage.insert(removed);

                if (!removed.isEmpty()) {
                    player.getInventory().placeItemBackInInventory(removed);
                }
            }

            int after = storage.size();

            refreshBundleDisplay();
            broadcastChanges();

            if (before != after) {
                resizeIfNeeded(player);
            }

            return original;
        }

        // A shift-click from the player inventory passes that slot's own stack to insert, and the
        // slot is cleared if nothing is left of it.
        if (slotIndex >= playerSlotStart && slotIndex < playerSlotEnd) {
            Slot playerSlot = this.getSlot(slotIndex);

            if (!playerSlot.hasItem()) {
                return ItemStack.EMPTY;
            }

            ItemStack stack = playerSlot.getItem();
            ItemStack original = stack.copy();

            int before = storage.size();

            int inserted = storage.insert(stack);

            if (inserted <= 0) {
                return ItemStack.EMPTY;
            }

            if (stack.isEmpty()) {
                playerSlot.setByPlayer(ItemStack.EMPTY);
            }

            playerSlot.setChanged();

            int after = storage.size();

            refreshBundleDisplay();
            broadcastChanges();

            if (before != after) {
                resizeIfNeeded(player);
            }

            return original;
        }

        // Hidden bundle slots and any other index move nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy has no storage to check, so it never reports itself invalid.
        if (storage == null) {
            return true;
        }

        return storage.isStillValid();
    }

    /**
     * Display-only slot that shows a mirrored stack but refuses both placing and taking, so
     * vanilla slot logic cannot move items. Every change goes through the storage paths instead.
     */
    private static class BundleDisplaySlot extends Slot {
        private final boolean active;

        public BundleDisplaySlot(
                Container container,
                int index,
                int x,
                int y,
                boolean active
        ) {
            super(container, index, x, y);
            this.active = active;
        }

        @Override
        public boolean isActive() {
            return active;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }
    }
}
