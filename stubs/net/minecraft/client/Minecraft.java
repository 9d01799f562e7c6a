// Stand-in for the Minecraft client, and its start: no renderer and no server, but the host's part
// for the mods: Fabric's start, a player in the overworld, the HUD, the chat on standard output and
// a client thread with 20 ticks a second.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class Minecraft {
    public static final String VERSION = "1.21.11";

    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer;
    public LocalPlayer player;
    public ClientLevel level = new ClientLevel(new ClientLevel.Dimension("minecraft:overworld"));
    /** Every line shown in the chat so far. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    private final GameProfile profile;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft(String name, int width, int height) {
        profile = new GameProfile(name);
        gameRenderer = new GameRenderer(new RenderTarget(width, height));
    }

    /**
     * Args: game directory, player name, x, y, z, yaw, pitch, window width and height. Starts the
     * mods, puts the player into the overworld and registers the client commands.
     */
    public static Minecraft start(String... args) throws Exception {
        FabricLoader.getInstance().gameDir = Path.of(args[0]);
        FabricLoader.getInstance().launchClient();
        Minecraft minecraft = new Minecraft(args[1], Integer.parseInt(args[7]), Integer.parseInt(args[8]));
        minecraft.player = new LocalPlayer(minecraft, Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                Double.parseDouble(args[4]), Float.parseFloat(args[5]), Float.parseFloat(args[6]));
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners) {
            callback.register(minecraft.dispatcher, null);
        }
        return minecraft;
    }

    /** Ticks on the client thread and reads chat lines from standard input until it ends. */
    public static void main(String[] args) throws Exception {
        String[] settings = {"run", "Steve", "12.6", "64", "-3.5", "0", "0", "1920", "1080"};
        System.arraycopy(args, 0, settings, 0, Math.min(args.length, settings.length));
        Minecraft minecraft = start(settings);
        ScheduledExecutorService clientThread = Executors.newSingleThreadScheduledExecutor();
        clientThread.scheduleAtFixedRate(minecraft::tick, 0, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String typed = line;
            minecraft.execute(() -> minecraft.type(typed));
        }
        // Queued last, so the lines typed before the end still run.
        minecraft.execute(clientThread::shutdown);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /** Queues work for the client thread; callable from any thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: the queued work, then the END_CLIENT_TICK listeners. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners) listener.onEndTick(this);
    }

    /** A typed line: "/…" is a command, "F1" toggles the HUD, anything else is said in the chat. */
    public void type(String line) {
        if (line.equals("F1")) {
            gui.hud.toggle();
        } else if (!line.startsWith("/")) {
            showChat(Component.literal("<" + profile.name() + "> " + line));
        } else {
            try {
                dispatcher.execute(line.substring(1), new FabricClientCommandSource(this));
            } catch (RuntimeException e) {
                showChat(Component.literal(e.getMessage()));
            }
        }
    }

    public void showChat(Component message) {
        chat.add(message.getString());
        System.out.println(message.getString());
    }

    public record GameProfile(String name) {}

    public record RenderTarget(int width, int height) {}

    public record GameRenderer(RenderTarget mainRenderTarget) {}

    public static class Gui {
        public final Hud hud = new Hud();
    }

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void toggle() {
            hidden = !hidden;
            System.out.println(hidden ? "[HUD aus]" : "[HUD an]");
        }
    }
}
