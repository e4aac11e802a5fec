/*
 * Tests the two storage classes and the factory directly on bundle stacks, with no player or menu:
 * weight-limited insertion, partial removal, capacity taken from the storage holder, and which
 * items are supported.
 */
package cross.backbundles.storage;

import static cross.backbundles.BackBundlesTest.contents;
import static cross.backbundles.BackBundlesTest.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import host.BackBundlesExample;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The storage rules behind the menu's clicks, for vanilla and metal bundles. */
class BackBundleStorageTest {
    @BeforeAll
    static void start() throws IOException {
        // Needed once, for the registered items and the iron bundle's holder.
        BackBundlesExample.start(427, 240);
    }

    private static ItemStack bundle(String id, ItemStack... entries) {
        ItemStack bundle = stack(id, 1);
        bundle.set(DataComponents.BUNDLE_CONTENTS, contents(entries));
        return bundle;
    }

    @Test
    void vanillaStorageMergesToTheFrontAndRefusesWhatDoesNotFit() {
        ItemStack bundle = bundle("bundle", stack("ender_pearl", 2), stack("stone", 5));
        VanillaBundleStorage storage = new VanillaBundleStorage(bundle);

        ItemStack stone = stack("stone", 40);
        // Stone merges with its entry and moves to the front. Pearls weigh 4 each by the bundle
        // rule, so 45 stone and 2 pearls use 53 of 64. Of 20 more stone, 11 fit and 9 remain; a
        // sword needs the whole 64, and insertOne finds no room.
        assertEquals(40, storage.insert(stone));
        assertEquals(contents(stack("stone", 45), stack("ender_pearl", 2)), bundle.get(DataComponents.BUNDLE_CONTENTS));

        ItemStack more = stack("stone", 20);
        assertEquals(11, storage.insert(more));
        assertEquals(9, more.getCount());
        assertEquals(0, storage.insert(stack("diamond_sword", 1)));
        assertEquals(0, storage.insertOne(more));
    }

    @Test
    void vanillaPartialRemovalKeepsTheOrderOrChangesNothing() {
        ItemStack bundle = bundle("bundle", stack("stone", 5), stack("ender_pearl", 3), stack("white_wool", 1));
        VanillaBundleStorage storage = new VanillaBundleStorage(bundle);

        // removeHalf takes 2 of the 3 pearls, half rounded up, and leaves 1 in place. removeAmount
        // asks for 5 but gets the 1 that is left, which removes the entry.
        assertEquals(2, storage.removeHalf(1).getCount());
        assertEquals(contents(stack("stone", 5), stack("ender_pearl", 1), stack("white_wool", 1)), bundle.get(DataComponents.BUNDLE_CONTENTS));
        assertEquals(1, storage.removeAmount(1, 5).getCount());
        assertEquals(contents(stack("stone", 5), stack("white_wool", 1)), bundle.get(DataComponents.BUNDLE_CONTENTS));

        ItemStack overfull = bundle("bundle", stack("diamond_sword", 1), stack("stone", 5));
        // A sword and 5 stone weigh 69, which is over 64; removal then returns empty and leaves
        // the contents as they were.
        assertTrue(new VanillaBundleStorage(overfull).removeAmount(1, 1).isEmpty());
        assertEquals(contents(stack("diamond_sword", 1), stack("stone", 5)), overfull.get(DataComponents.BUNDLE_CONTENTS));
    }

    @Test
    void metalStorageTakesItsCapacityFromTheHolder() {
        ItemStack iron = bundle("metalbundles:iron_bundle");
        MetalBundleStorage storage = new MetalBundleStorage(iron, null);
        ItemStack stone = stack("stone", 300);

        // Four bundles' worth is 256 stone: of 300 offered, 256 are taken and 44 are left. Half of
        // 256 is 128, and insertOne brings the entry to 129.
        assertEquals(256, storage.insert(stone));
        assertEquals(44, stone.getCount());
        assertEquals(contents(stack("stone", 256)), iron.get(DataComponents.BUNDLE_CONTENTS));
        assertEquals(128, storage.removeHalf(0).getCount());
        assertEquals(1, storage.insertOne(stone));
        assertEquals(129, storage.getItem(0).getCount());

        MetalBundleStorage noHolder = new MetalBundleStorage(bundle("metalbundles:copper_bundle"), null);
        // The copper bundle has no holder, so it takes nothing and reports a size of 0.
        assertEquals(0, noHolder.insert(stack("stone", 1)));
        assertEquals(0, noHolder.size());
    }

    @Test
    void factorySupportsBundlesUnderMinecraftAndMetalbundlesOnly() {
        // Support goes by namespace, minecraft and metalbundles only. The sack is refused even
        // though it holds bundle contents, and so is an empty stack.
        assertTrue(BackBundleStorageFactory.isSupported(stack("bundle", 1)));
        assertTrue(BackBundleStorageFactory.isSupported(stack("metalbundles:iron_bundle", 1)));
        assertFalse(BackBundleStorageFactory.isSupported(stack("othermod:sack", 1)));
        assertFalse(BackBundleStorageFactory.isSupported(stack("stone", 1)));
        assertFalse(BackBundleStorageFactory.isSupported(stack("bundle", 0)));

        // A metalbundles bundle gets MetalBundleStorage even without a holder.
        assertInstanceOf(MetalBundleStorage.class, BackBundleStorageFactory.create(stack("metalbundles:copper_bundle", 1), null));
        assertInstanceOf(VanillaBundleStorage.class, BackBundleStorageFactory.create(stack("bundle", 1), null));
    }
}
