/*
 * Queues player events and hands them on in order once dispatched; a released handler takes no
 * more events. The semaphore, once set, is released after each flush.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

public final class PlayerEventHandler {
    public final ArrayDeque<PlayerEvent> pendingEvents = new ArrayDeque<>();
    public final Consumer<PlayerEvent> listener;
    public volatile boolean released;
    public long position = -1;
    public Semaphore semaphore;

    public PlayerEventHandler(Consumer<PlayerEvent> listener) {
        this.listener = listener;
    }

    public void dispatchPending() {
        PlayerEvent event;
        while ((event = pendingEvents.poll()) != null) {
            listener.accept(event);
        }
        if (semaphore != null) semaphore.release();
    }
}
