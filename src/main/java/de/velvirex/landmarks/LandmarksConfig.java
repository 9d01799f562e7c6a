package de.velvirex.landmarks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Liegt als {@code config/landmarks.json} neben den anderen Mod-Konfigs. */
public class LandmarksConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public String endpoint = "https://orte.example/api/minecraft/location";
    public String token = "";
    /** Breite in Pixeln, größere Screenshots werden herunterskaliert. */
    public int maxWidth = 960;

    public static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("landmarks.json");
    }

    public static LandmarksConfig load() {
        Path file = path();
        // A missing file or a JSON null ends with defaults being returned and written to the file;
        // unreadable JSON gives defaults and leaves the file as it is.
        if (Files.exists(file)) {
            try {
                String json = Files.readString(file, StandardCharsets.UTF_8);
                LandmarksConfig config = GSON.fromJson(json, LandmarksConfig.class);
                if (config != null) {
                    // Fehlende oder ungültige Felder auf Standardwerte setzen.
                    if (config.endpoint == null || config.endpoint.isBlank()) config.endpoint = new LandmarksConfig().endpoint;
                    // An explicit null becomes empty, so hasToken reports it as missing.
                    if (config.token == null) config.token = "";
                    // Any width below 16, including zero or negative, reverts to 960.
                    if (config.maxWidth < 16) config.maxWidth = new LandmarksConfig().maxWidth;
                    return config;
                }
            } catch (Exception e) {
                Landmarks.LOGGER.error("config/landmarks.json ist unlesbar, es gelten die Standardwerte", e);
                return new LandmarksConfig();
            }
        }

        LandmarksConfig fresh = new LandmarksConfig();
        fresh.save();
        return fresh;
    }

    public void save() {
        try {
            Path file = path();
            // Creates the config directory if needed. Write errors are logged, not thrown.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Landmarks.LOGGER.error("config/landmarks.json konnte nicht geschrieben werden", e);
        }
    }

    /**
     * A blank token counts as missing, and /mark refuses to run without one.
     */
    public boolean hasToken() {
        return token != null && !token.isBlank();
    }
}
