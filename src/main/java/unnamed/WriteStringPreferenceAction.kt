/*
 * Writes a string preference by delegating to PreferencesManager.writeString.
 */
package unnamed

class WriteStringPreferenceAction(
    val store: PreferencesManager,
    val key: String,
    val value: String,
) {
    suspend operator fun invoke(scope: ek) {
        PreferencesManager.writeString(store, key, value)
    }
}
