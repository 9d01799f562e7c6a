/*
 * Turns a landmark into JSON, adds the screenshot as Base64 under "screenshot" and POSTs it with
 * the configured bearer token, blocking until the server answers or 30 seconds pass. Exceptions
 * while building or sending the request become a Result with status 0, and any HTTP answer becomes
 * a Result carrying its status.
 */
package de.velvirex.landmarks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;

/** Sends a Landmark and its PNG to config.endpoint; errors come back as a Result. */
public final class Uploader {
    // Sends a failed screenshot as "screenshot": null.
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /** ok for a 2xx answer; status 0 when no answer came; message for the chat. */
    public record Result(boolean ok, int status, String message) {}

    private Uploader() {}

    public static Result upload(LandmarksConfig config, Landmark landmark, byte[] png) {
        // This is outside the try, so a landmark that does not serialize to a JSON object throws
        // to the caller instead of giving a Result.
        JsonObject body = GSON.toJsonTree(landmark).getAsJsonObject();
        body.addProperty("screenshot", png == null ? null : Base64.getEncoder().encodeToString(png));
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(config.endpoint))
                    .timeout(Duration.ofSeconds(30))
                    .header("Authorization", "Bearer " + config.token)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                    .build();
            // Only the status code is used, since the response body is discarded.
            int status = CLIENT.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            boolean ok = status >= 200 && status < 300;
            // For example, 201 gives "Gespeichert (HTTP 201)" and 401 gives "Upload fehlgeschlagen
            // (HTTP 401)".
            return new Result(ok, status, (ok ? "Gespeichert" : "Upload fehlgeschlagen") + " (HTTP " + status + ")");
        } catch (Exception e) {
            // A refused connection yields a ConnectException with no message, so the class name is
            // shown instead.
            String reason = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            return new Result(false, 0, "Upload fehlgeschlagen, keine Antwort von " + config.endpoint + ": " + reason);
        }
    }
}
