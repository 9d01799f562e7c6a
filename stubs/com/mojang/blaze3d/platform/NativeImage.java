// Stand-in for Minecraft's NativeImage, backed by a BufferedImage.
package com.mojang.blaze3d.platform;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int getWidth() {
        return pixels.getWidth();
    }

    public int getHeight() {
        return pixels.getHeight();
    }

    /** Scales this rectangle into the whole target. */
    public void resizeSubRectTo(int x, int y, int width, int height, NativeImage target) {
        Graphics2D graphics = target.pixels.createGraphics();
        graphics.drawImage(pixels, 0, 0, target.getWidth(), target.getHeight(), x, y, x + width, y + height, null);
        graphics.dispose();
    }

    public void writeToFile(Path path) throws IOException {
        ImageIO.write(pixels, "png", path.toFile());
    }

    /**
     * This only flushes, and the picture stays usable afterwards, whereas Minecraft's NativeImage
     * frees its memory here and rejects later use.
     */
    @Override
    public void close() {
        pixels.flush();
    }
}
