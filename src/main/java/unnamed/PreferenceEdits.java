/*
 * Runs a block as one edit of a preferences DataStore; returns the suspension marker or the
 * updated preferences, which also reach the continuation on resume.
 */
package unnamed;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKt;

import kotlin.coroutines.Continuation;

public final class PreferenceEdits {
    public static Object edit(DataStore<Preferences> store, SuspendBlock block, Continuation<Object> continuation) {
        return PreferencesKt.edit(store, block, continuation);
    }
}
