// Stand-in for Minecraft's BundleContents: a bundle's entries and the one its player selected, and Mutable, which applies the weight rule.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public record BundleContents(List<ItemStackTemplate> items, int selectedItem) {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    public BundleContents {
        items = List.copyOf(items);
    }

    public BundleContents(List<ItemStackTemplate> items) {
        this(items, -1);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public int size() {
        return items.size();
    }

    /**
     * One bundle holds a weight of 64. An item weighs 64 divided by its maximum stack size; a bundle
     * inside weighs 4 plus the weight of its contents.
     */
    static double weightOf(ItemStack stack) {
        BundleContents inner = stack.get(DataComponents.BUNDLE_CONTENTS);
        double each = 64.0 / stack.getMaxStackSize();

        if (inner != null) {
            each = 4;
            for (ItemStackTemplate entry : inner.items) {
                each += weightOf(entry.create());
            }
        }
        return each * stack.getCount();
    }

    public static final class Mutable {
        private final List<ItemStack> items = new ArrayList<>();
        private final int capacity;
        private int selected;

        public Mutable(BundleContents contents) {
            this(contents, 64);
        }

        /** Host: a bundle with room for another weight, as an Item Interactions storage has. */
        public Mutable(BundleContents contents, int capacity) {
            contents.items.forEach(entry -> items.add(entry.create()));
            this.capacity = capacity;
            this.selected = contents.selectedItem;
        }

        /**
         * Moves what fits of the stack in, merging it into an identical stackable entry; the entry
         * moves to the front. Returns how many items moved.
         */
        public int tryInsert(ItemStack stack) {
            if (stack.isEmpty()) {
                return 0;
            }
            double used = items.stream().mapToDouble(BundleContents::weightOf).sum();
            int fits = (int) Math.floor((capacity - used) / weightOf(stack.copyWithCount(1)) + 1e-9);
            int moved = Math.min(stack.getCount(), fits);

            if (moved <= 0) {
                return 0;
            }
            ItemStack entry = stack.copyWithCount(moved);
            for (int i = 0; i < items.size() && stack.isStackable(); i++) {
                if (ItemStack.isSameItemSameComponents(items.get(i), stack)) {
                    entry.grow(items.remove(i).getCount());
                    break;
                }
            }
            items.add(0, entry);
            stack.shrink(moved);
            return moved;
        }

        public void toggleSelectedItem(int index) {
            selected = selected == index ? -1 : index;
        }

        /** Takes the selected entry, else the first, whole; null when the bundle is empty. */
        public ItemStack removeOne() {
            if (items.isEmpty()) {
                return null;
            }
            int index = selected >= 0 && selected < items.size() ? selected : 0;
            selected = -1;
            return items.remove(index);
        }

        public void clearItems() {
            items.clear();
            selected = -1;
        }

        public BundleContents toImmutable() {
            return new BundleContents(items.stream().map(ItemStackTemplate::fromNonEmptyStack).toList(), selected);
        }
    }
}
