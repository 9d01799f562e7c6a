// Stand-in for Fabric API's tick events and events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final class Event<T> extends CopyOnWriteArrayList<T> {
        /**
         * Callers iterate the list, whereas Fabric's Event uses invoker().
         */
        public void register(T listener) {
            add(listener);
        }
    }
}
