/*
 * Edits a vanilla bundle's contents through BundleContents.Mutable, letting tryInsert apply the
 * bundle's capacity rules, and writes the immutable result back onto the same bundle stack.
 * Inserts and whole-entry removal work on a Mutable made from the current contents. removeAmount
 * instead rebuilds the list of stacks, trims one entry, and reinserts everything into an emptied
 * Mutable. Nothing is written when an operation moves no items.
 */
package cross.backbundles.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;

public final class VanillaBundleStorage implements BackBundleStorage {
    private final ItemStack bundle;

    public VanillaBundleStorage(ItemStack bundle) {
        this.bundle = bundle;
    }

    @Override
    public ItemStack getBundle() {
        return this.bundle;
    }

    private BundleContents getContents() {
        return this.bundle.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
    }

    @Override
    public int size() {
        return this.getContents().size();
    }

    @Override
    public ItemStack getItem(int index) {
        BundleContents contents = this.getContents();

        if (index < 0 || index >= contents.size()) {
            return ItemStack.EMPTY;
        }

        return contents.items().get(index).create();
    }

    @Override
    public int insert(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // The caller's stack goes straight to tryInsert, which takes the accepted items from it;
        // the component is written only when something went in.
        BundleContents.Mutable mutable = new BundleContents.Mutable(this.getContents());
        int inserted = mutable.tryInsert(stack);

        if (inserted > 0) {
            this.bundle.set(DataComponents.BUNDLE_CONTENTS, mutable.toImmutable());
        }

        return inserted;
    }

    @Override
    public int insertOne(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // A one-item copy caps insertion at one; the original is shrunk only after success.
        ItemStack oneItem = stack.copyWithCount(1);

        BundleContents.Mutable mutable = new BundleContents.Mutable(this.getContents());
        int inserted = mutable.tryInsert(oneItem);

        if (inserted <= 0) {
            return 0;
        }

        stack.shrink(inserted);
        this.bundle.set(DataComponents.BUNDLE_CONTENTS, mutable.toImmutable());

        return inserted;
    }

    @Override
    public ItemStack removeStack(int index) {
        // Returns the whole entry at index, or EMPTY for an out-of-range index.
        BundleContents contents = this.getContents();

        if (index < 0 || index >= contents.size()) {
            return ItemStack.EMPTY;
        }

        BundleContents.Mutable mutable = new BundleContents.Mutable(contents);

        // Selecting the index first makes removeOne take that entry; when the player already has it
        // selected, toggling would clear it. A null result leaves the bundle unchanged and returns EMPTY.
        if (contents.getSelectedItem() != index) {
            mutable.toggleSelectedItem(index);
        }

        ItemStack removed = mutable.removeOne();

        if (removed == null) {
            return ItemStack.EMPTY;
        }

        this.bundle.set(DataComponents.BUNDLE_CONTENTS, mutable.toImmutable());

        return removed;
    }

    @Override
    public ItemStack removeAmount(int index, int requestedAmount) {
        BundleContents contents = this.getContents();

        if (index < 0 || index >= contents.size() || requestedAmount <= 0) {
            return ItemStack.EMPTY;
        }

        // Fresh copies of every entry, so trimming the target leaves the stored component
        // untouched until the final write.
        List<ItemStack> rebuiltStacks = new ArrayList<>();

        for (int i = 0; i < contents.size(); i++) {
            rebuiltStacks.add(contents.items().get(i).create());
        }

        ItemStack target = rebuiltStacks.get(index);

        if (target.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Example: entries [A x10, B x3] with removeAmount(0, 4) returns A x4 and rebuilds as [A
        // x6, B x3].
        int amountToRemove = Math.min(requestedAmount, target.getCount());
        ItemStack removed = target.copyWithCount(amountToRemove);

        target.shrink(amountToRemove);

        if (target.isEmpty()) {
            rebuiltStacks.remove(index);
        }

        // Starts from the current contents and clears only the items before reinsertion.
        BundleContents.Mutable rebuilt = new BundleContents.Mutable(contents);
        rebuilt.clearItems();

        // Re-insert back to front so the original order is kept; abort without saving if anything doesn't fit.
        for (int i = rebuiltStacks.size() - 1; i >= 0; i--) {
            ItemStack stack = rebuiltStacks.get(i).copy();
            int expected = stack.getCount();
            int inserted = rebuilt.tryInsert(stack);

            // A partial or refused insert returns EMPTY before the write, so the bundle keeps its
            // old contents.
            if (inserted != expected || !stack.isEmpty()) {
                return ItemStack.EMPTY;
            }
        }

        this.bundle.set(DataComponents.BUNDLE_CONTENTS, rebuilt.toImmutable());

        return removed;
    }

    @Override
    public ItemStack removeHalf(int index) {
        ItemStack stack = this.getItem(index);

        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Rounds up: 5 gives 3, so a single item is always taken.
        int amount = (stack.getCount() + 1) / 2;

        return this.removeAmount(index, amount);
    }

    @Override
    public boolean isStillValid() {
        // False once the bundle stack is empty or has lost its contents component.
        return !this.bundle.isEmpty() && this.bundle.get(DataComponents.BUNDLE_CONTENTS) != null;
    }
}
