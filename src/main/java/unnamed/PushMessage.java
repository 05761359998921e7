/*
 * One push message: its data fields, read from the message's extras.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

public final class PushMessage {
    private final HashMap<String, String> data = new HashMap<>();

    public PushMessage(Bundle extras) {
        if (extras == null) return;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
