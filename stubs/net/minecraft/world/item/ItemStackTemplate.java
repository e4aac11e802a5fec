// Stand-in for Minecraft's ItemStackTemplate: an immutable item, count and components, equal by value.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Item item, int count, Map<DataComponentType<?>, Object> components) {
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem(), stack.getCount(), Map.copyOf(stack.components()));
    }

    public ItemStack create() {
        return new ItemStack(item, count, components);
    }
}
