// Stand-in for Minecraft's Inventory: 36 slots, 0-8 the hotbar and 9-35 the main rows.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** Fills matching stacks first, then empty slots; what does not fit stays in the stack. */
    public void placeItemBackInInventory(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
                ItemStack held = getItem(slot);
                boolean fill = pass == 0 ? !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) : held.isEmpty();
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - held.getCount());

                if (fill && moved > 0) {
                    setItem(slot, stack.copyWithCount(held.getCount() + moved));
                    stack.shrink(moved);
                }
            }
        }
    }
}
