/*
 * Opens the SharedPreferences the plugin options name; without a file name, the app's default ones.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions;

public final class SharedPreferencesStore {
    public final Context context;

    public SharedPreferencesStore(Context context) {
        this.context = context;
    }

    public static SharedPreferences getPreferences(SharedPreferencesStore store, SharedPreferencesPigeonOptions options) {
        String name = options.getFileName();
        return store.context.getSharedPreferences(name != null ? name : store.context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
