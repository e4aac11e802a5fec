/*
 * Edits a metal bundle's contents component directly and uses the item interactions storage-holder
 * API, reached by reflection, only to learn how many items fit. Each change copies the contents
 * into a list of fresh stacks, edits that list, and writes the whole component back, so the bundle
 * stack passed in is changed in place. Inserted items go to the front, merging with the first
 * matching stackable entry. When the holder class or its methods cannot be reached, the acceptable
 * count is 0 and nothing can be inserted, though removal still works.
 */
package cross.backbundles.storage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.BundleContents;

public final class MetalBundleStorage implements BackBundleStorage {
    /**
     * Fully qualified name loaded with Class.forName on each count lookup.
     */
    private static final String HOLDER_CLASS =
            "fuzs.iteminteractions.common.api.v2.world.item.storage.ItemStorageHolder";

    private final ItemStack bundle;
    /**
     * Passed to the holder API when asking how many items fit.
     */
    private final Player player;

    public MetalBundleStorage(ItemStack bundle, Player player) {
        this.bundle = bundle;
        this.player = player;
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

    // Looked up reflectively so the storage holder API is only needed when present at runtime.
    private int getAcceptableItemCount(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        try {
            // Class and methods are looked up again on every call; nothing is cached.
            Class<?> holderClass = Class.forName(HOLDER_CLASS);

            Method ofItem = holderClass.getMethod("ofItem", ItemStack.class);
            // ofItem is static, hence the null receiver; a holder reporting empty means nothing is
            // accepted.
            Object holder = ofItem.invoke(null, this.bundle);

            Method isEmpty = holderClass.getMethod("isEmpty");
            boolean empty = (boolean) isEmpty.invoke(holder);

            if (empty) {
                return 0;
            }

            Method acceptableCount = holderClass.getMethod(
                    "getAcceptableItemCount",
                    ItemStack.class,
                    ItemStack.class,
                    Player.class
            );

            Object result = acceptableCount.invoke(holder, this.bundle, stack, this.player);

            // A negative result is treated as 0.
            return Math.max(0, (int) result);
        } catch (ReflectiveOperationException exception) {
            return 0;
        }
    }

    /**
     * Empty stacks are skipped, so an entry shrunk to zero disappears; the component is replaced
     * as a whole.
     */
    private void writeContents(List<ItemStack> stacks) {
        List<ItemStackTemplate> templates = new ArrayList<>();

        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) {
                templates.add(ItemStackTemplate.fromNonEmptyStack(stack));
            }
        }

        this.bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(templates));
    }

    /**
     * Each entry is created fresh, so edits to the list do not touch the stored component until
     * written back.
     */
    private List<ItemStack> copyContents() {
        BundleContents contents = this.getContents();
        List<ItemStack> stacks = new ArrayList<>(contents.size());

        for (int i = 0; i < contents.size(); i++) {
            stacks.add(contents.items().get(i).create());
        }

        return stacks;
    }

    @Override
    public int insert(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        int acceptable = this.getAcceptableItemCount(stack);
        // Example: 40 held with 16 acceptable inserts 16 and leaves 24 in the caller's stack.
        int amount = Math.min(stack.getCount(), acceptable);

        if (amount <= 0) {
            return 0;
        }

        List<ItemStack> contents = this.copyContents();
        ItemStack insertedStack = stack.copyWithCount(amount);

        int matchingIndex = -1;

        // Non-stackable items never merge and always become a new entry.
        if (insertedStack.isStackable()) {
            for (int i = 0; i < contents.size(); i++) {
                if (ItemStack.isSameItemSameComponents(contents.get(i), insertedStack)) {
                    matchingIndex = i;
                    break;
                }
            }
        }

        // The merged entry moves to index 0; its count is the old count plus amount, limited only
        // by the acceptable count above.
        if (matchingIndex >= 0) {
            ItemStack existing = contents.remove(matchingIndex);
            ItemStack merged = existing.copyWithCount(existing.getCount() + amount);

            contents.add(0, merged);
        } else {
            contents.add(0, insertedStack);
        }

        this.writeContents(contents);
        // The caller's stack is shrunk only after the contents have been written.
        stack.shrink(amount);

        return amount;
    }

    @Override
    public int insertOne(ItemStack stack) {
        if (stack.isEmpty()) {
            return 0;
        }

        // Checked first so a full bundle returns before making a copy.
        int acceptable = this.getAcceptableItemCount(stack);

        if (acceptable <= 0) {
            return 0;
        }

        ItemStack one = stack.copyWithCount(1);
        // insert queries the count again and shrinks only the one-item copy; the caller's stack is
        // shrunk below, e.g. 5 becomes 4.
        int inserted = this.insert(one);

        if (inserted > 0) {
            stack.shrink(inserted);
        }

        return inserted;
    }

    @Override
    public ItemStack removeStack(int index) {
        List<ItemStack> contents = this.copyContents();

        if (index < 0 || index >= contents.size()) {
            return ItemStack.EMPTY;
        }

        // The whole entry is returned and the rest shift down one index.
        ItemStack removed = contents.remove(index);

        this.writeContents(contents);

        return removed;
    }

    @Override
    public ItemStack removeAmount(int index, int requestedAmount) {
        if (requestedAmount <= 0) {
            return ItemStack.EMPTY;
        }

        List<ItemStack> contents = this.copyContents();

        if (index < 0 || index >= contents.size()) {
            return ItemStack.EMPTY;
        }

        ItemStack target = contents.get(index);

        if (target.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Example: 10 stored with 4 requested returns 4 and leaves 6 at the same index; 12
        // requested returns all 10 and drops the entry.
        int amount = Math.min(requestedAmount, target.getCount());
        ItemStack removed = target.copyWithCount(amount);

        target.shrink(amount);

        if (target.isEmpty()) {
            contents.remove(index);
        }

        this.writeContents(contents);

        return removed;
    }

    @Override
    public ItemStack removeHalf(int index) {
        ItemStack stack = this.getItem(index);

        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Rounds up: 7 gives 4 and 1 gives 1, so a single item is always taken.
        int amount = (stack.getCount() + 1) / 2;

        return this.removeAmount(index, amount);
    }

    @Override
    public boolean isStillValid() {
        // False once the bundle stack is empty or has lost its contents component.
        return !this.bundle.isEmpty() && this.bundle.get(DataComponents.BUNDLE_CONTENTS) != null;
    }
}
