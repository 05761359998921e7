/*
 * Stand-in for the Flutter engine's renderer: a adds a display listener, g removes it.
 */
package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.List;

public class e {
    public final List<Object> displayListeners = new ArrayList<>();

    public void a(Object listener) {
        displayListeners.add(listener);
    }

    public void g(Object listener) {
        displayListeners.remove(listener);
    }
}
