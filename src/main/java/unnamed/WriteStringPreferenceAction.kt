/*
 * Writes a string preference by delegating to PreferencesManager.writeString.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class WriteStringPreferenceAction(
    val store: PreferencesManager,
    val key: String,
    val value: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        PreferencesManager.writeString(store, key, value)
    }
}
