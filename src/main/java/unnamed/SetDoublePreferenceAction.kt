/*
 * Stores a double under the given name in the app's preferences DataStore.
 */
package unnamed

import androidx.datastore.preferences.core.edit

class SetDoublePreferenceAction(
    val name: String,
    val store: PreferencesManager,
    val value: Double,
) {
    suspend operator fun invoke(scope: ek) = run {
        val key = nx0(name)

        val dataStore = DataStores.forContext(store.context!!)

        // edit suspends until the write is persisted, replacing any existing value.
        dataStore.edit { prefs ->
            prefs[key] = value
        }
    }
}
