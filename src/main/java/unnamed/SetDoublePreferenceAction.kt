/*
 * Stores a double under the given name in the app's preferences DataStore.
 */
package unnamed

import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope

class SetDoublePreferenceAction(
    val name: String,
    val store: PreferencesManager,
    val value: Double,
) {
    suspend operator fun invoke(scope: CoroutineScope) = run {
        val key = doublePreferencesKey(name)

        val dataStore = DataStores.forContext(store.context!!)

        // edit suspends until the write is persisted, replacing any existing value.
        dataStore.edit { prefs ->
            prefs[key] = value
        }
    }
}
