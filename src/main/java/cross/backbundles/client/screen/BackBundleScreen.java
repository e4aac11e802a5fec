/*
 * Draws the back-bundle menu as two panels built from flat fills, with no texture. The bundle
 * panel holds a slot grid sized by BackBundleMenu; below it sits a 176-wide player inventory
 * panel. Sizes and offsets come from the menu's getters, so the drawn frames line up with the slot
 * positions the menu registered. init pins the player inventory where a vanilla 166-tall screen
 * would put it, so a taller bundle grid grows upward. Static fields carry the mouse position from
 * one screen's removal to the next screen's init, which puts the cursor back where it was on
 * reopening.
 */
package cross.backbundles.client.screen;

import cross.backbundles.menu.BackBundleMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

public class BackBundleScreen extends AbstractContainerScreen<BackBundleMenu> {
    private static final int SLOT_SIZE = 18;
    private static final int BUNDLE_TOP = 18;
    private static final int BUNDLE_BOTTOM_PADDING = 7;

    private static final int PLAYER_PANEL_WIDTH = 176;
    private static final int PLAYER_PANEL_HEIGHT = 100;
    private static final int PLAYER_PANEL_TOP_OFFSET = 18;

    private static final int NORMAL_GUI_HEIGHT = 166;
    private static final int NORMAL_PLAYER_TOP = 84;

    private static double savedMouseX;
    private static double savedMouseY;
    private static boolean hasSavedMousePosition = false;
    private static boolean restoreMouseOnNextOpen = false;

    public BackBundleScreen(BackBundleMenu menu, Inventory inventory, Component title) {
        // Width and height both come from the menu, so the image covers the variable bundle grid
        // plus the player section.
        super(
                menu,
                inventory,
                title,
                menu.getMenuWidth(),
                calculateScreenHeight(menu)
        );

        // The label sits 12 pixels above the first player row, inside the gap the menu leaves
        // between the grid and the inventory.
        this.inventoryLabelX = menu.getPlayerLeft();
        this.inventoryLabelY = menu.getPlayerTop() - 12;
    }

    /**
     * 76 covers three inventory rows, the 4-pixel hotbar gap and the hotbar (3*18 + 4 + 18), and 8
     * is bottom padding; with 3 bundle rows playerTop is 101, so the height is 185.
     */
    private static int calculateScreenHeight(BackBundleMenu menu) {
        return menu.getPlayerTop() + 76 + 8;
    }

    @Override
    protected void init() {
        super.init();

        // Horizontal centring on the image width, which changes with the column count.
        this.leftPos = (this.width - this.imageWidth) / 2;

        // Keep the player inventory where a vanilla-sized screen would put it
        int fixedPlayerTop = ((this.height - NORMAL_GUI_HEIGHT) / 2) + NORMAL_PLAYER_TOP;

        // Subtracting playerTop puts the first player row at fixedPlayerTop, so extra rows push
        // topPos up; for example, height 360 gives fixedPlayerTop 181, and playerTop 101 gives
        // topPos 80. The menu caps rows with the same formula, so for rows within that cap topPos
        // stays at least 8.
        this.topPos = fixedPlayerTop - this.menu.getPlayerTop();

        // Restores at most once per removal, and only after a position has been recorded, so the
        // first opening leaves the cursor alone.
        if (restoreMouseOnNextOpen && hasSavedMousePosition) {
            Minecraft minecraft = Minecraft.getInstance();

            // Moves the system cursor directly through GLFW, in the same window coordinates the
            // mouse handler reported.
            GLFW.glfwSetCursorPos(
                    minecraft.getWindow().handle(),
                    savedMouseX,
                    savedMouseY
            );

            restoreMouseOnNextOpen = false;
        }
    }

    @Override
    public void removed() {
        Minecraft minecraft = Minecraft.getInstance();

        // Recorded on every close, including ordinary ones, so whichever opening of this screen
        // comes next restores it.
        savedMouseX = minecraft.mouseHandler.xpos();
        savedMouseY = minecraft.mouseHandler.ypos();
        hasSavedMousePosition = true;
        restoreMouseOnNextOpen = true;

        super.removed();
    }

    /**
     * Grey body with a 1-pixel dark outline and a 1-pixel white line along the inner top and left
     * edges, giving a raised panel.
     */
    private void drawPanel(
            GuiGraphicsExtractor graphics,
            int left,
            int top,
            int width,
            int height
    ) {
        int background = 0xFFC6C6C6;
        int darkBorder = 0xFF373737;
        int lightBorder = 0xFFFFFFFF;

        graphics.fill(left, top, left + width, top + height, background);

        graphics.fill(left, top, left + width, top + 1, darkBorder);
        graphics.fill(left, top + height - 1, left + width, top + height, darkBorder);
        graphics.fill(left, top, left + 1, top + height, darkBorder);
        graphics.fill(left + width - 1, top, left + width, top + height, darkBorder);

        graphics.fill(left + 1, top + 1, left + width - 1, top + 2, lightBorder);
        graphics.fill(left + 1, top + 1, left + 2, top + height - 1, lightBorder);
    }

    /**
     * Three overlapping fills inside an 18x18 cell leave dark top and left edges, white bottom and
     * right edges, and a 16x16 grey interior, so the slot looks sunken.
     */
    private void drawSlot(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFF373737);
        graphics.fill(x + 1, y + 1, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFFFFFFF);
        graphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0xFF8B8B8B);
    }

    @Override
    public void extractContents(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        int left = this.leftPos;
        int top = this.topPos;

        // Covers the 18-pixel title band, the rows and a 7-pixel bottom margin; 3 rows give 79.
        int bundlePanelHeight = BUNDLE_TOP
                + this.menu.getBundleRows() * SLOT_SIZE
                + BUNDLE_BOTTOM_PADDING;

        drawPanel(
                graphics,
                left,
                top,
                this.imageWidth,
                bundlePanelHeight
        );

        for (int row = 0; row < this.menu.getBundleRows(); row++) {
            for (int column = 0; column < this.menu.getBundleColumns(); column++) {
                // The -1 places the 18-pixel frame one pixel up and left of the slot's item
                // position, so the item lands exactly on the grey interior.
                int x = left
                        + this.menu.getBundleLeft()
                        - 1
                        + column * SLOT_SIZE;
                int y = top
                        + BUNDLE_TOP
                        - 1
                        + row * SLOT_SIZE;

                drawSlot(graphics, x, y);
            }
        }

        // The player panel keeps the vanilla 176 width and is centred inside an image that may be
        // wider.
        int playerPanelLeft = left
                + (this.imageWidth - PLAYER_PANEL_WIDTH) / 2;

        // Starts 18 pixels above the first player row to leave room for the inventory label.
        int playerPanelTop = top
                + this.menu.getPlayerTop()
                - PLAYER_PANEL_TOP_OFFSET;

        drawPanel(
                graphics,
                playerPanelLeft,
                playerPanelTop,
                PLAYER_PANEL_WIDTH,
                PLAYER_PANEL_HEIGHT
        );

        int playerSlotLeft = left + this.menu.getPlayerLeft() - 1;
        int playerSlotTop = top + this.menu.getPlayerTop() - 1;

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                int x = playerSlotLeft + column * SLOT_SIZE;
                int y = playerSlotTop + row * SLOT_SIZE;

                drawSlot(graphics, x, y);
            }
        }

        // Three 18-pixel rows plus a 4-pixel gap, the same offset at which the menu's standard
        // inventory slots put the hotbar.
        int hotbarTop = playerSlotTop + 58;

        for (int column = 0; column < 9; column++) {
            int x = playerSlotLeft + column * SLOT_SIZE;

            drawSlot(graphics, x, hotbarTop);
        }

        // Called last so slots, items and labels appear over the hand-drawn panels.
        super.extractContents(graphics, mouseX, mouseY, partialTick);
    }
}
