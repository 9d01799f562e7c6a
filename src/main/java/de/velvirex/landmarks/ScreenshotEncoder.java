/*
 * Turns a screenshot into PNG bytes. An image wider than maxWidth is first scaled into a smaller
 * copy that keeps its aspect ratio. The image is then written to a temporary file whose bytes are
 * read back. The caller keeps ownership of the input image, and only the scaled copy is closed
 * here.
 */
package de.velvirex.landmarks;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ScreenshotEncoder {
    private ScreenshotEncoder() {}

    /**
     * Encodes Minecraft's screenshot image as PNG, optionally downscaled to at most {@code maxWidth} pixels.
     */
    public static byte[] toPng(NativeImage image, int maxWidth) throws IOException {
        NativeImage scaled = null;
        try {
            NativeImage source = image;
            if (image.getWidth() > maxWidth) {
                // For example, 1920×1080 with maxWidth 960 gives a height of 1080 × 0.5 = 540.
                // Math.max keeps very flat images at least one pixel tall.
                int height = Math.max(1, Math.round(image.getHeight() * ((float) maxWidth / image.getWidth())));
                scaled = new NativeImage(maxWidth, height, false);
                image.resizeSubRectTo(0, 0, image.getWidth(), image.getHeight(), scaled);
                source = scaled;
            }

            Path temp = Files.createTempFile("landmarks-", ".png");
            try {
                source.writeToFile(temp);
                return Files.readAllBytes(temp);
            } finally {
                // The temporary file is removed even when writing or reading fails.
                Files.deleteIfExists(temp);
            }
        } finally {
            if (scaled != null) scaled.close();
        }
    }
}
