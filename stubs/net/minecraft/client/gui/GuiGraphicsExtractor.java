// Stand-in for Minecraft's GuiGraphicsExtractor: fills rectangles of an image the size of the GUI.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

public class GuiGraphicsExtractor {
    /** Host: what was drawn, which the host can write to a PNG file. */
    public final BufferedImage image;

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        for (int y = Math.max(0, y1); y < Math.min(image.getHeight(), y2); y++) {
            for (int x = Math.max(0, x1); x < Math.min(image.getWidth(), x2); x++) {
                image.setRGB(x, y, argb);
            }
        }
    }
}
