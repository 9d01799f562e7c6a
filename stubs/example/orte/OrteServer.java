// Replacement for the orte.example server, on 127.0.0.1: stores each landmark as JSON and its
// screenshot as PNG in a folder. Args: port, accepted token, folder.
package example.orte;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        AtomicInteger count = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/minecraft/location", exchange -> {
            exchange.sendResponseHeaders(store(exchange, token, folder, count), -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static int store(HttpExchange exchange, String token, Path folder, AtomicInteger count) throws IOException {
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) return 401;
        JsonObject landmark;
        try {
            landmark = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getAsJsonObject();
            landmark.get("title").getAsString();
        } catch (RuntimeException e) {
            return 400;
        }
        String name = folder.resolve("ort-" + count.incrementAndGet()).toString();
        JsonElement screenshot = landmark.remove("screenshot");
        if (screenshot != null && !screenshot.isJsonNull()) {
            Files.write(Path.of(name + ".png"), Base64.getDecoder().decode(screenshot.getAsString()));
        }
        Files.writeString(Path.of(name + ".json"), landmark.toString());
        System.out.println("orte.example: " + name + ".json " + landmark.get("title"));
        return 201;
    }
}
