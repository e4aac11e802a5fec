// Stand-in for Minecraft's client: the window, the mouse, the player once joined, the open screen and the tick.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    private final Window window;
    public final MouseHandler mouseHandler;

    /** The client's player; null before joining. */
    public Player player;
    /** Host: the same player on the server, where payloads sent by this client arrive. */
    public ServerPlayer serverPlayer;
    /** Host: the open screen, null in the game view. */
    public Screen screen;

    /** Host: starts the client in this window. */
    public Minecraft(Window window) {
        this.window = window;
        this.mouseHandler = new MouseHandler(window);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Host: runs the END_CLIENT_TICK listeners. */
    public void tick() {
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(this));
    }

    /**
     * Host: removes the open screen and shows the new one at the GUI size. Back in the game view the
     * mouse is grabbed again, which puts the cursor in the middle of the window.
     */
    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next == null) {
            GLFW.glfwSetCursorPos(window.handle(), window.getGuiScaledWidth() / 2.0, window.getGuiScaledHeight() / 2.0);
        } else {
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }
}
