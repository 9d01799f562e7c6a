/*
 * Runs the Landmarks mod against the stub client and a local OrteServer that stores uploads as
 * JSON files. One client, started once, is shared by the tests, so its chat keeps earlier lines
 * and a capture left running would get the next /mark refused. Ticks are driven by hand, while the
 * last test starts the client as its own process.
 */
package de.velvirex.landmarks;

import static org.junit.jupiter.api.Assertions.*;

import example.orte.OrteServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LandmarksClientTest {
    @TempDir
    static Path game;
    static Minecraft minecraft;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 picks a free port, which is read back from the server, and one temp folder serves
        // as both game directory and upload store.
        configure(game, "http://127.0.0.1:" + OrteServer.start(0, "geheim", game).getAddress().getPort() + "/api/minecraft/location");
        minecraft = Minecraft.start(game.toString(), "Alex", "100.4", "70", "-20.6", "540", "-15", "1920", "1080");
    }

    @Test
    void markCapturesOnThirdTickAndUploads() throws Exception {
        minecraft.type("/mark Burg am See");
        assertTrue(minecraft.gui.hud.isHidden());
        // A second /mark while the first capture is pending is refused.
        minecraft.type("/mark Zweiter");
        assertEquals("[Landmarks] Es läuft bereits eine Aufnahme.", last());
        // After three ticks the HUD is still hidden, and the fourth tick restores it.
        for (int tick = 0; tick < 3; tick++) minecraft.tick();
        assertTrue(minecraft.gui.hud.isHidden());
        minecraft.tick();
        assertFalse(minecraft.gui.hud.isHidden());
        tickUntil(() -> minecraft.chat.contains("[Landmarks] „Burg am See“ gespeichert — orte.example"));
        String stored = "";
        // The folder holds every test's files, so all JSON files are searched together.
        for (Path json : Files.newDirectoryStream(game, "*.json")) stored += Files.readString(json);
        // y and pitch come back as 70.0 and -15.0, and yaw 540 comes back as -180.0; fields after
        // minecraftVersion go unchecked.
        assertTrue(stored.contains("{\"title\":\"Burg am See\",\"x\":100.4,\"y\":70.0,\"z\":-20.6,\"yaw\":-180.0,\"pitch\":-15.0,"
                + "\"dimension\":\"minecraft:overworld\",\"playerName\":\"Alex\",\"minecraftVersion\":\"1.21.11\""));
    }

    @Test
    void missingOrBlankTitleUsesRoundedPosition() {
        // Both forms fall back to the rounded position, so 100.4, 70 and -20.6 become 100 70 -21.
        for (String command : new String[] {"/mark", "/mark   "}) {
            minecraft.type(command);
            assertEquals("[Landmarks] „Ort bei 100 70 -21“ wird aufgenommen …", last());
            // Each pass waits until the HUD is back, as after a finished capture, before the next
            // /mark.
            tickUntil(() -> !minecraft.gui.hud.isHidden());
        }
    }

    @Test
    void hiddenHudStaysHidden() {
        // Once F1 has hidden the HUD it must stay hidden after the capture, and the last F1
        // restores it for later tests.
        minecraft.type("F1");
        minecraft.type("/mark Versteckt");
        tickUntil(() -> minecraft.chat.contains("[Landmarks] „Versteckt“ gespeichert — orte.example"));
        assertTrue(minecraft.gui.hud.isHidden());
        minecraft.type("F1");
    }

    @Test
    void noPlayerIsRefusedAndPlayerWhoLeftGetsNoChat() {
        LocalPlayer player = minecraft.player;
        minecraft.player = null;
        minecraft.type("/mark Weg");
        assertEquals("[Landmarks] Kein Spieler in einer Welt gefunden.", last());
        minecraft.player = player;
        minecraft.type("/mark Weg");
        for (int tick = 0; tick < 3; tick++) minecraft.tick();
        // The player leaves while the capture is still pending.
        minecraft.player = null;
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The result then appears on stderr, which is captured here to await it, and not in the
        // chat.
        System.setErr(new PrintStream(log, true));
        tickUntil(() -> log.toString().contains("Ergebnis für „Weg“: Gespeichert"));
        System.setErr(stderr);
        minecraft.player = player;
        assertFalse(minecraft.chat.contains("[Landmarks] „Weg“ gespeichert — orte.example"));
    }

    @Test
    void startWritesDefaultsAndShowsFailedUpload(@TempDir Path fresh) throws Exception {
        // Without a config, the default endpoint is announced and a token is requested.
        String output = play(fresh, "eintragen.");
        assertTrue(output.contains("Landmarks bereit — Ziel: https://orte.example/api/minecraft/location"));
        assertTrue(output.contains("Kein Token hinterlegt. Bitte in " + fresh.resolve("config/landmarks.json")));
        // Port 1 normally has no listener, so Uploader's no-answer message ending in
        // ConnectException follows the HUD line.
        configure(fresh, "http://localhost:1/");
        assertTrue(play(fresh, "Exception").endsWith("[HUD an]\n[Landmarks] Upload fehlgeschlagen, keine Antwort von http://localhost:1/: ConnectException\n"));
    }

    static void configure(Path dir, String endpoint) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/landmarks.json"), "{\"endpoint\": \"" + endpoint + "\", \"token\": \"geheim\"}");
    }

    static String last() {
        // Only the newest line is read, and an empty chat throws.
        return minecraft.chat.get(minecraft.chat.size() - 1);
    }

    static void tickUntil(BooleanSupplier done) {
        // The test fails once 9 seconds pass before the condition holds.
        for (long end = System.currentTimeMillis() + 9000; !done.getAsBoolean(); minecraft.tick()) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }

    /** Starts the game, types "/mark Burg" and reads until {@code last}. */
    static String play(Path dir, String last) throws Exception {
        // A new JVM with this classpath runs the stub client's main, with dir as the game
        // directory.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.minecraft.client.Minecraft", dir.toString()).redirectErrorStream(true).start();
        // Killing the process after 20 seconds ends its output, so a line that never comes makes
        // nextLine throw instead of hanging.
        CompletableFuture.delayedExecutor(20, TimeUnit.SECONDS).execute(game::destroy);
        game.getOutputStream().write("/mark Burg\n".getBytes());
        game.getOutputStream().flush();
        String output = "";
        // Newlines are kept so that endsWith can match the final line.
        for (Scanner lines = new Scanner(game.getInputStream()); !output.contains(last); ) output += lines.nextLine() + "\n";
        game.destroy();
        return output;
    }
}
