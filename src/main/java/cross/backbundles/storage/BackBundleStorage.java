/*
 * Index-based operations on a bundle's contents, used by the menu and implemented for vanilla and
 * metal bundles.
 */
package cross.backbundles.storage;

import net.minecraft.world.item.ItemStack;

public interface BackBundleStorage {
    int size();

    ItemStack getItem(int index);

    int insert(ItemStack stack);

    int insertOne(ItemStack stack);

    ItemStack removeStack(int index);

    ItemStack removeAmount(int index, int amount);

    ItemStack removeHalf(int index);

    boolean isStillValid();

    ItemStack getBundle();
}
