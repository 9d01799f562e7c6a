// Stand-in for Minecraft's player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The position is fixed here, whereas the real player moves.
 */
public record LocalPlayer(Minecraft minecraft, double getX, double getY, double getZ, float getYRot, float getXRot) {
    public void sendSystemMessage(Component message) {
        minecraft.showChat(message);
    }
}
