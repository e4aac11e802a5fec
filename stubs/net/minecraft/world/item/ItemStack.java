// Stand-in for Minecraft's ItemStack: an item, a count and components; a count of 0 or less is empty.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    private final Item item;
    private final Map<DataComponentType<?>, Object> components;
    private int count;

    public ItemStack(Item item, int count) {
        this(item, count, item.components);
    }

    ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new HashMap<>(components);
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount, components);
    }

    public int getMaxStackSize() {
        // Uses the Item's field and ignores a max stack size component on the stack, which in
        // Minecraft sets the limit.
        return isEmpty() ? 64 : item.maxStackSize;
    }

    public boolean isStackable() {
        // Damage is not checked, unlike Minecraft, where a damaged stack does not stack.
        return getMaxStackSize() > 1;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return Objects.requireNonNullElse(get(type), fallback);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public Component getHoverName() {
        return Component.literal(item == null ? "Air" : item.name);
    }

    /** Package access for ItemStackTemplate. */
    Map<DataComponentType<?>, Object> components() {
        return components;
    }
}
