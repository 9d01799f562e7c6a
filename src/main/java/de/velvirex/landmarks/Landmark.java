package de.velvirex.landmarks;

/**
 * Ein markierter Ort samt Minecraft-Gametags.
 */
public record Landmark(
        String title,
        double x,
        double y,
        double z,
        float yaw,
        float pitch,
        String dimension,
        String playerName,
        String minecraftVersion,
        String timestamp) {}
