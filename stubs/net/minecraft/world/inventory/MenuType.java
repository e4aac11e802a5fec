// Stand-in for Minecraft's MenuType: the kind of a menu, as registered in BuiltInRegistries.MENU.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
