// Stand-in for Minecraft's ServerPlayer: the server side of the player, its chat and the menus it opens on the client.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.menu.v1.ExtendedMenuProvider;
import net.fabricmc.fabric.api.menu.v1.ExtendedMenuType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** Host: the chat lines this player received. */
    public final List<String> chat = new ArrayList<>();

    private int containerCounter;

    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
    }

    /**
     * Closes the open menu, creates the new one, sends the provider's opening data through the menu
     * type's codec to the client, which builds its copy and opens the registered screen, then syncs.
     */
    @SuppressWarnings("unchecked")
    public void openMenu(MenuProvider provider) {
        Minecraft client = Minecraft.getInstance();
        Inventory clientInventory = client.player.getInventory();

        if (containerMenu != null) {
            containerMenu.removed(this);
            client.setScreen(null);
        }
        AbstractContainerMenu menu = provider.createMenu(++containerCounter, getInventory(), this);
        ExtendedMenuType<?, Object> type = (ExtendedMenuType<?, Object>) menu.menuType;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        type.codec.encode(buffer, ((ExtendedMenuProvider<?>) provider).getScreenOpeningData(this));

        containerMenu = menu;
        menu.clientCopy = type.factory.create(menu.containerId, clientInventory, type.codec.decode(buffer));
        client.player.containerMenu = menu.clientCopy;
        client.setScreen(MenuScreens.create(type, menu.clientCopy, clientInventory, provider.getDisplayName()));
        menu.broadcastChanges();
    }
}
