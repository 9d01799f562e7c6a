// Stand-in for Fabric Loader: the game directory, the "minecraft" mod container, and the start of
// the client entry points named in each fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Set by the host before the mods start. */
    public Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<Mod> getModContainer(String id) {
        return id.equals("minecraft") ? Optional.of(new Mod(Minecraft.VERSION)) : Optional.empty();
    }

    /** Creates and initialises every "client" entry point, as Fabric does. */
    public void launchClient() throws Exception {
        for (URL mod : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    Class<?> type = Class.forName(entrypoint.getAsString());
                    ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
                }
            }
        }
    }

    /** Mod container, metadata and version in one. */
    public record Mod(String getFriendlyString) {
        public Mod getMetadata() {
            return this;
        }

        public Mod getVersion() {
            return this;
        }
    }
}
