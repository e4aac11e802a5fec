// Stand-in for Minecraft's Item: a name, a maximum stack size and the components new stacks start with.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public class Item {
    public final String name;
    public final int maxStackSize;
    public final Map<DataComponentType<?>, Object> components;

    /** Host: the example and the tests make the items they play with. */
    public Item(String name, int maxStackSize, Map<DataComponentType<?>, Object> components) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.components = Map.copyOf(components);
    }
}
