/*
 * Checks that ScreenshotEncoder.toPng with limit 960 halves 1920x1080 to 960x540 and leaves
 * 800x600 as it is, decoding the PNG with ImageIO to read its size.
 */
package de.velvirex.landmarks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ScreenshotEncoderTest {
    static String png(int width, int height) throws Exception {
        try (NativeImage image = new NativeImage(width, height, false)) {
            BufferedImage png = ImageIO.read(new ByteArrayInputStream(ScreenshotEncoder.toPng(image, 960)));
            return png.getWidth() + "x" + png.getHeight();
        }
    }

    @Test
    void scalesDownToMaxWidthOnly() throws Exception {
        assertEquals("960x540", png(1920, 1080));
        assertEquals("800x600", png(800, 600));
    }
}
