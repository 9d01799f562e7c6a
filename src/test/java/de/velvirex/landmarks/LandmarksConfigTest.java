/*
 * Checks that LandmarksConfig falls back to defaults for a missing file, broken JSON or unusable
 * fields, using a temporary game directory set on the stub loader.
 */
package de.velvirex.landmarks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LandmarksConfigTest {
    /** The loaded values, and whether the file now holds the defaults. */
    static String load(Path file, String json) throws Exception {
        if (json != null) Files.writeString(file, json);
        LandmarksConfig config = LandmarksConfig.load();
        return config.endpoint + " " + config.token + " " + config.maxWidth + " " + Files.readString(file).contains("960");
    }

    @Test
    void unusableFileOrFieldsGiveDefaults(@TempDir Path game) throws Exception {
        FabricLoader.getInstance().gameDir = game;
        Path file = LandmarksConfig.path();
        String defaults = "https://orte.example/api/minecraft/location  960 ";
        // With no file present, the defaults are written, so the file then contains 960.
        assertEquals(defaults + true, load(file, null));
        // Broken JSON and unusable fields both give defaults without rewriting the file; maxWidth
        // 15 is refused, while 16 below is kept.
        assertEquals(defaults + false, load(file, "{kaputt"));
        assertEquals(defaults + false, load(file, "{\"endpoint\": \" \", \"token\": null, \"maxWidth\": 15}"));
        assertEquals("http://localhost/ t 16 false", load(file, "{\"endpoint\": \"http://localhost/\", \"token\": \"t\", \"maxWidth\": 16}"));
    }
}
