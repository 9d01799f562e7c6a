// Stand-in for Fabric Loader: game directory, "minecraft" container, client entry points.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /**
     * This is public and settable here, whereas Fabric Loader offers only getGameDir().
     */
    public Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /**
     * Only "minecraft" is found here, whereas Fabric Loader returns a container for every loaded
     * mod.
     */
    public Optional<Mod> getModContainer(String id) {
        return Optional.ofNullable(id.equals("minecraft") ? new Mod(Minecraft.VERSION) : null);
    }

    public void launchClient() throws Exception {
        for (URL mod : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(mod.openStream(), "UTF-8")) {
                for (JsonElement entrypoint : JsonParser.parseReader(reader)
                        .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    Object instance = Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
                    ((ClientModInitializer) instance).onInitializeClient();
                }
            }
        }
    }

    /** Container, metadata and version in one. */
    public record Mod(String getFriendlyString) {
        public Mod getMetadata() {
            return this;
        }

        public Mod getVersion() {
            return this;
        }
    }
}
