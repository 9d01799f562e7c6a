// Stand-in for Minecraft's screenshot: no renderer, so a blank picture of the window's size.
package net.minecraft.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

public final class Screenshot {
    public static void takeScreenshot(Minecraft.RenderTarget target, Consumer<NativeImage> consumer) {
        System.out.println("[Screenshot " + target.width() + "x" + target.height() + "]");
        consumer.accept(new NativeImage(target.width(), target.height(), false));
    }
}
