// Stand-in for Minecraft's client world.
package net.minecraft.client.multiplayer;

public record ClientLevel(Dimension dimension) {
    public record Dimension(String identifier) {}
}
