// Stand-in for Minecraft's MouseHandler: the cursor's position in the window.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.Window;

public final class MouseHandler {
    private final Window window;

    MouseHandler(Window window) {
        this.window = window;
    }

    public double xpos() {
        return cursor()[0];
    }

    public double ypos() {
        return cursor()[1];
    }

    private double[] cursor() {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window.handle(), x, y);
        return new double[] {x[0], y[0]};
    }
}
