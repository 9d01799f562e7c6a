// Replacement for the orte.example server: takes landmarks on 127.0.0.1 and stores each one as
// JSON, with its screenshot as PNG, in a folder. Args: port, accepted token, folder.
package example.orte;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

public final class OrteServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], Path.of(args[2]));
    }

    public static HttpServer start(int port, String token, Path folder) throws IOException {
        Files.createDirectories(folder);
        AtomicInteger stored = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/minecraft/location", exchange -> {
            exchange.sendResponseHeaders(store(exchange, token, folder, stored), -1);
            exchange.close();
        });
        server.start();
        System.out.println("orte.example-Ersatz auf " + server.getAddress() + ", Ordner " + folder.toAbsolutePath());
        return server;
    }

    private static int store(HttpExchange exchange, String token, Path folder, AtomicInteger stored) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) return 405;
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) return 401;
        JsonObject landmark;
        try {
            landmark = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            return 400;
        }
        JsonElement title = landmark.get("title");
        if (title == null || title.isJsonNull()) return 400;

        String name = "ort-" + stored.incrementAndGet();
        JsonElement screenshot = landmark.remove("screenshot");
        if (screenshot != null && !screenshot.isJsonNull()) {
            Files.write(folder.resolve(name + ".png"), Base64.getDecoder().decode(screenshot.getAsString()));
        }
        Files.writeString(folder.resolve(name + ".json"), landmark.toString());
        System.out.println("orte.example: " + name + " „" + title.getAsString() + "“ gespeichert");
        return 201;
    }
}
