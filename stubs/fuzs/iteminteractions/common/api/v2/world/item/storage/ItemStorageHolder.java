// Stand-in for Item Interactions' ItemStorageHolder: the storage an item has, in bundles' worth of weight.
package fuzs.iteminteractions.common.api.v2.world.item.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;

public final class ItemStorageHolder {
    private static final Map<Item, ItemStorageHolder> HOLDERS = new HashMap<>();
    private static final ItemStorageHolder EMPTY = new ItemStorageHolder(0);

    private final int bundles;

    private ItemStorageHolder(int bundles) {
        this.bundles = bundles;
    }

    /** Host: gives the item room for this many bundles' worth of weight. */
    public static void register(Item item, int bundles) {
        HOLDERS.put(item, new ItemStorageHolder(bundles));
    }

    public static ItemStorageHolder ofItem(ItemStack stack) {
        return HOLDERS.getOrDefault(stack.getItem(), EMPTY);
    }

    public boolean isEmpty() {
        return this == EMPTY;
    }

    /** How many of the stack still fit in the container, by the bundle weight rule. */
    public int getAcceptableItemCount(ItemStack container, ItemStack stack, Player player) {
        BundleContents contents = container.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY);
        return new BundleContents.Mutable(contents, bundles * 64).tryInsert(stack.copy());
    }
}
