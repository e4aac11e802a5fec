// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, clicks and sync to the client's copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final MenuType<?> menuType;
    public final int containerId;

    /** Host: the client's copy of this server menu, which broadcastChanges fills. */
    public AbstractContainerMenu clientCopy;

    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots in three rows, then the 9 hotbar slots 58 below, 18 apart. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, 9 + row * 9 + column, left + column * 18, top + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, left + column * 18, top + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int slotIndex);

    public abstract boolean stillValid(Player player);

    /**
     * PICKUP with an empty hand takes the stack (button 1: half, rounded up); with items in hand it
     * places them (button 1: one), tops up a matching stack or swaps. QUICK_MOVE calls quickMoveStack.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (slotIndex < 0) {
            return;
        }
        if (input == ContainerInput.QUICK_MOVE) {
            quickMoveStack(player, slotIndex);
            return;
        }
        Slot slot = getSlot(slotIndex);
        ItemStack stack = slot.getItem();

        if (carried.isEmpty()) {
            if (!stack.isEmpty() && slot.mayPickup(player)) {
                int taken = button == 1 ? (stack.getCount() + 1) / 2 : stack.getCount();
                carried = stack.copyWithCount(taken);
                slot.set(stack.copyWithCount(stack.getCount() - taken));
            }
        } else if (slot.mayPlace(carried)) {
            if (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, carried)) {
                int offered = button == 1 ? 1 : carried.getCount();
                int placed = Math.min(offered, carried.getMaxStackSize() - stack.getCount());
                slot.set(carried.copyWithCount(stack.getCount() + Math.max(0, placed)));
                carried.shrink(Math.max(0, placed));
            } else if (slot.mayPickup(player)) {
                slot.set(carried);
                carried = stack;
            }
        }
    }

    /** Merges into matching stacks in the range, then fills its empty slots; true when anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();

        for (int pass = 0; pass < 2; pass++) {
            for (int step = 0; step < end - start && !stack.isEmpty(); step++) {
                Slot slot = getSlot(reverse ? end - 1 - step : start + step);
                ItemStack held = slot.getItem();
                boolean fill = pass == 0
                        ? !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)
                        : held.isEmpty() && slot.mayPlace(stack);
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - held.getCount());

                if (fill && moved > 0) {
                    slot.set(stack.copyWithCount(held.getCount() + moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.getCount() != before;
    }

    /** Copies every slot and the carried stack to the client's copy. */
    public void broadcastChanges() {
        if (clientCopy == null) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            clientCopy.getSlot(i).set(getSlot(i).getItem().copy());
        }
        clientCopy.setCarried(carried.copy());
    }

    /** Closing returns the carried stack to the player's inventory. */
    public void removed(Player player) {
        player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }
}
