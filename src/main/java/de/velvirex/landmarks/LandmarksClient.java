/*
 * Registers the client command /mark and turns each call into a geotagged photo of the current
 * view. The command stores the player's position, view angles, dimension and metadata as a pending
 * Landmark and hides the HUD. The end-of-tick handler then waits a few ticks and takes the
 * screenshot. The screenshot callback encodes a PNG, shows the HUD again and starts the upload on
 * another thread, and the outcome comes back to chat on the client thread. The static fields are
 * the state shared along this path, and only one pending capture is allowed at a time.
 */
package de.velvirex.landmarks;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.time.Instant;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class LandmarksClient implements ClientModInitializer {
    /**
     * Ticks zwischen `/mark` und der Aufnahme, damit der Frame mit
     * ausgeblendetem HUD gerendert ist, bevor gespeichert wird.
     */
    private static final int DELAY_TICKS = 2;

    /**
     * Loaded once in onInitializeClient and read later by mark, capture and the upload, so it must
     * be set before any command can run.
     */
    private static LandmarksConfig config;
    /**
     * A non-null value means a capture is scheduled; it also blocks a second /mark until onEndTick
     * takes it.
     */
    private static Landmark pending;
    private static int ticksLeft;
    /**
     * Records whether the HUD was off before /mark, so that restoreHud only shows again what mark
     * itself hid.
     */
    private static boolean hudWasAlreadyHidden;

    @Override
    public void onInitializeClient() {
        config = LandmarksConfig.load();

        // Two forms of the command: with no argument the title is null and a default is built; the
        // greedy argument takes the rest of the line, spaces included.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommands.literal("mark")
                        .executes(ctx -> mark(ctx, null))
                        .then(ClientCommands.argument("titel", StringArgumentType.greedyString())
                                .executes(ctx -> mark(ctx, StringArgumentType.getString(ctx, "titel"))))));

        ClientTickEvents.END_CLIENT_TICK.register(LandmarksClient::onEndTick);

        Landmarks.LOGGER.info("Landmarks bereit — Ziel: {}", config.endpoint);
    }

    // -- /mark ---------------------------------------------------------------

    private static int mark(CommandContext<FabricClientCommandSource> ctx, String rawTitle) {
        FabricClientCommandSource source = ctx.getSource();
        Minecraft minecraft = source.getClient();
        LocalPlayer player = source.getPlayer();
        ClientLevel level = source.getLevel();
        // Returning 0 reports a failed command; nothing is scheduled and the HUD is left
        // untouched.
        if (player == null || level == null) {
            source.sendError(prefixed("Kein Spieler in einer Welt gefunden.", ChatFormatting.RED));
            return 0;
        }

        if (!config.hasToken()) {
            source.sendError(prefixed(
                    "Kein Token hinterlegt. Bitte in " + LandmarksConfig.path() + " eintragen.",
                    ChatFormatting.RED));
            return 0;
        }
        if (pending != null) {
            source.sendError(prefixed("Es läuft bereits eine Aufnahme.", ChatFormatting.RED));
            return 0;
        }

        // A missing or blank title falls back to the rounded coordinates, and a given title is
        // trimmed.
        String title = rawTitle != null && !rawTitle.isBlank() ? rawTitle.trim() : defaultTitle(player);
        // The snapshot is taken now rather than when the photo is shot, so moving during the delay
        // does not change the stored coordinates or angles.
        pending = new Landmark(
                title,
                player.getX(),
                player.getY(),
                player.getZ(),
                wrapDegrees(player.getYRot()),
                player.getXRot(),
                level.dimension().identifier().toString(),
                minecraft.getGameProfile().name(),
                minecraftVersion(),
                Instant.now().toString());

        source.sendFeedback(prefixed("„" + title + "“ wird aufgenommen …", ChatFormatting.GRAY));

        // HUD ausblenden, damit nur die Welt auf dem Foto zu sehen ist.
        // War das HUD schon aus, bleibt es nach dem Foto aus.
        hudWasAlreadyHidden = minecraft.gui.hud.isHidden();
        if (!hudWasAlreadyHidden) {
            minecraft.gui.hud.toggle();
        }

        // Das Foto wird NICHT sofort geschossen: der Frame mit ausgeblendetem
        // HUD muss erst einmal gerendert sein.
        ticksLeft = DELAY_TICKS;
        return 1;
    }

    private static void onEndTick(Minecraft minecraft) {
        // Most ticks end here when nothing is pending.
        if (pending == null) return;
        // With DELAY_TICKS 2 the counter goes 2→1 on the first end-of-tick call and 1→0 on the
        // second, so the capture runs on the third call after /mark.
        if (ticksLeft > 0) {
            ticksLeft--;
            return;
        }
        Landmark landmark = pending;
        // Cleared before capturing, so a failure in capture cannot leave the state stuck; a new
        // /mark is accepted even while the previous upload is still running.
        pending = null;
        capture(minecraft, landmark);
    }

    // -- Aufnahme ------------------------------------------------------------

    private static void capture(Minecraft minecraft, Landmark landmark) {
        // Das gelieferte NativeImage gehört uns und muss geschlossen werden.
        try {
            // The callback wraps the delivered image in try-with-resources, so the image is closed
            // even when encoding throws.
            Screenshot.takeScreenshot(minecraft.gameRenderer.mainRenderTarget(), image -> {
                byte[] png;
                try (NativeImage picture = image) {
                    png = ScreenshotEncoder.toPng(picture, config.maxWidth);
                } catch (Exception e) {
                    Landmarks.LOGGER.error("Screenshot konnte nicht verarbeitet werden", e);
                    png = null;
                }

                // Das Foto ist gemacht — HUD wieder einblenden.
                minecraft.execute(() -> restoreHud(minecraft));

                // This copy is needed because png is reassigned above, and a lambda may only
                // capture effectively final variables.
                byte[] payload = png;
                // The upload runs on the common pool so the game does not wait for the network,
                // and execute hands the result back to the client thread for the chat message.
                CompletableFuture.runAsync(() -> {
                    Uploader.Result result = Uploader.upload(config, landmark, payload);
                    minecraft.execute(() -> report(minecraft, landmark, result));
                });
            });
        } catch (Exception e) {
            // Catches exceptions thrown while starting the screenshot. This code already runs on
            // the client thread, so the HUD is restored and a failed Result is reported directly.
            Landmarks.LOGGER.error("Aufnahme fehlgeschlagen", e);
            restoreHud(minecraft);
            report(minecraft, landmark, new Uploader.Result(false, 0, "Aufnahme fehlgeschlagen: " + e.getMessage()));
        }
    }

    /** Blendet das HUD wieder ein, falls es nur für das Foto aus war. */
    private static void restoreHud(Minecraft minecraft) {
        // Toggles only if mark hid the HUD and it is still hidden; if the player showed it again
        // in the meantime, nothing happens.
        if (!hudWasAlreadyHidden && minecraft.gui.hud.isHidden()) {
            minecraft.gui.hud.toggle();
        }
    }

    private static void report(Minecraft minecraft, Landmark landmark, Uploader.Result result) {
        LocalPlayer player = minecraft.player;
        // If the player has left the world by the time the upload finishes, the result is only
        // logged.
        if (player == null) {
            Landmarks.LOGGER.info("Ergebnis für „{}“: {}", landmark.title(), result.message());
            return;
        }
        if (result.ok()) {
            player.sendSystemMessage(prefixed("„" + landmark.title() + "“ gespeichert — orte.example", ChatFormatting.GREEN));
        } else {
            player.sendSystemMessage(prefixed(result.message(), ChatFormatting.RED));
        }
    }

    // -- Hilfen --------------------------------------------------------------

    private static Component prefixed(String text, ChatFormatting color) {
        // Builds a dark green "[Landmarks] " tag followed by the text in the given colour.
        return Component.literal("[Landmarks] ")
                .withStyle(ChatFormatting.DARK_GREEN)
                .append(Component.literal(text).withStyle(color));
    }

    private static String defaultTitle(LocalPlayer player) {
        // Locale.ROOT keeps the digits and minus sign locale-independent; Math.round rounds halves
        // upward, so x 12.6, y 64.0, z -3.5 gives "Ort bei 13 64 -3".
        return String.format(
                Locale.ROOT,
                "Ort bei %d %d %d",
                Math.round(player.getX()),
                Math.round(player.getY()),
                Math.round(player.getZ()));
    }

    /** Blickwinkel auf [-180, 180) normalisieren. */
    private static float wrapDegrees(float degrees) {
        // In Java, % keeps the sign of the dividend. So 540 → 180 → -180, -200 stays -200 and
        // becomes 160, and 725 → 5.
        float wrapped = degrees % 360f;
        if (wrapped >= 180f) wrapped -= 360f;
        if (wrapped < -180f) wrapped += 360f;
        return wrapped;
    }

    /**
     * Reads the version of the loaded "minecraft" mod; if no such container exists, null is stored
     * in the Landmark.
     */
    private static String minecraftVersion() {
        return FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse(null);
    }
}
