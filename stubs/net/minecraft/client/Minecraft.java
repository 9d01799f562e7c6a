// Stand-in for the Minecraft client and its start: Fabric's start, a player in the overworld, the
// HUD, the chat on standard output, 20 ticks a second.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.Scanner;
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
    public GameRenderer gameRenderer;
    public LocalPlayer player;
    /**
     * The level is set from the start here, whereas the real client has no level until a world is
     * joined.
     */
    public ClientLevel level = new ClientLevel(new ClientLevel.Dimension("minecraft:overworld"));
    public final List<String> chat = new CopyOnWriteArrayList<>();
    private GameProfile profile;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Args: game directory, player name, x, y, z, yaw, pitch, window width and height. */
    public static Minecraft start(String... args) throws Exception {
        FabricLoader.getInstance().gameDir = Path.of(args[0]);
        FabricLoader.getInstance().launchClient();
        Minecraft minecraft = new Minecraft();
        minecraft.profile = new GameProfile(args[1]);
        minecraft.gameRenderer = new GameRenderer(new RenderTarget(Integer.parseInt(args[7]), Integer.parseInt(args[8])));
        minecraft.player = new LocalPlayer(minecraft, Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                Double.parseDouble(args[4]), Float.parseFloat(args[5]), Float.parseFloat(args[6]));
        // Commands register once at start here, whereas Fabric fires this callback each time the
        // client receives the server's command tree.
        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT) {
            callback.register(minecraft.dispatcher, null);
        }
        return minecraft;
    }

    public static void main(String[] args) throws Exception {
        String[] settings = {"run", "Steve", "12.6", "64", "-3.5", "0", "0", "1920", "1080"};
        System.arraycopy(args, 0, settings, 0, Math.min(args.length, settings.length));
        Minecraft minecraft = start(settings);
        ScheduledExecutorService clientThread = Executors.newSingleThreadScheduledExecutor();
        clientThread.scheduleAtFixedRate(minecraft::tick, 0, 50, TimeUnit.MILLISECONDS);
        for (Scanner input = new Scanner(System.in, "UTF-8"); input.hasNextLine(); ) {
            String line = input.nextLine();
            minecraft.execute(() -> minecraft.type(line));
        }
        minecraft.execute(clientThread::shutdown);
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK) listener.onEndTick(this);
    }

    /** A chat line: "/…" is a command, anything else is said; "F1" toggles the HUD. */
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

        /**
         * The real client's F1 flips options.hideGui and prints nothing.
         */
        public void toggle() {
            hidden = !hidden;
            System.out.println(hidden ? "[HUD aus]" : "[HUD an]");
        }
    }
}
