// Stand-in for Fabric API's client command source.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public record FabricClientCommandSource(Minecraft getClient) {
    public LocalPlayer getPlayer() {
        return getClient.player;
    }

    public ClientLevel getLevel() {
        return getClient.level;
    }

    public void sendFeedback(Component message) {
        getClient.showChat(message);
    }

    /**
     * This gives plain chat like sendFeedback, whereas Fabric shows errors in red.
     */
    public void sendError(Component message) {
        getClient.showChat(message);
    }
}
