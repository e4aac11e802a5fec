// Stand-in for Minecraft's MouseHandler: the cursor's position in the window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.Window;

public final class MouseHandler {
    private final Window window;

    MouseHandler(Window window) {
        this.window = window;
    }

    /**
     * Queries GLFW on each call, unlike Minecraft, which returns the position its last cursor
     * callback stored.
     */
    public double xpos() {
        double[] x = new double[1];
        GLFW.glfwGetCursorPos(window.handle(), x, null);
        return x[0];
    }

    public double ypos() {
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window.handle(), null, y);
        return y[0];
    }
}
