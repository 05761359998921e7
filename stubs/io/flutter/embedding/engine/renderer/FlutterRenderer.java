/*
 * Stand-in for the Flutter engine's renderer: it keeps the listeners told whether Flutter UI is
 * being displayed.
 */
package io.flutter.embedding.engine.renderer;

import java.util.ArrayList;
import java.util.List;

public class FlutterRenderer {
    public final List<Object> displayListeners = new ArrayList<>();

    public void addIsDisplayingFlutterUiListener(Object listener) {
        displayListeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(Object listener) {
        displayListeners.remove(listener);
    }
}
