// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, its image centred, drawing its slots' items.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    public static final int LABEL_COLOR = 0xFF404040;

    public final T menu;
    public int imageWidth;
    public int imageHeight;
    public int leftPos;
    public int topPos;
    public int inventoryLabelX = 8;
    public int inventoryLabelY;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Each active slot's item is a 16x16 square in a colour of its item; the inventory label stands
     * in as a bar of its text's width (6 pixels a letter), 8 high.
     */
    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && slot.hasItem()) {
                int x = leftPos + slot.x;
                int y = topPos + slot.y;
                int colour = BuiltInRegistries.ITEM.getKey(slot.getItem().getItem()).hashCode() | 0xFF000000;
                graphics.fill(x, y, x + 16, y + 16, colour);
            }
        }
        int labelX = leftPos + inventoryLabelX;
        int labelY = topPos + inventoryLabelY;
        graphics.fill(labelX, labelY, labelX + 6 * "Inventory".length(), labelY + 8, LABEL_COLOR);
    }
}
