/*
 * Edits run on a preferences DataStore: ListTask removes the listed keys (all when null);
 * WriteValueTask stores a value under a key.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

/**
 * recreate makes a fresh task bound to the preferences being edited, and invokeBody then works on
 * that copy.
 */
class ListTask(val keys: List<*>?, completion: Continuation<Any?>?, val kind: Int) : SuspendBlock(2, completion) {
    /**
     * Set only on the copy that recreate returns; invokeBody needs it set.
     */
    private var preferences: MutablePreferences? = null

    override fun recreate(value: Any?, completion: Continuation<*>): Continuation<*> =
        ListTask(keys, completion as Continuation<Any?>, kind).also { it.preferences = value as MutablePreferences }

    override fun invokeBody(result: Any?): Any? {
        // A failure result is rethrown before any preference is touched.
        Failures.throwOnFailure(result)
        val preferences = preferences!!
        // Null keys clears every preference; a list removes only keys with a listed name, so ["a"]
        // removes a key named "a" whatever its value type.
        if (keys == null) {
            preferences.clear()
        } else {
            // filter builds a separate list of matching keys first; removal happens only after it
            // is complete.
            preferences.asMap().keys.filter { it.name in keys }.forEach { preferences.remove(it) }
        }
        return Unit
    }
}

class WriteValueTask<T : Any>(val key: Preferences.Key<T>, val value: T, completion: Continuation<Any?>?) : SuspendBlock(2, completion) {
    private var preferences: MutablePreferences? = null

    /**
     * this.value is needed because the value parameter here is the preferences being edited.
     */
    override fun recreate(value: Any?, completion: Continuation<*>): Continuation<*> =
        WriteValueTask(key, this.value, completion as Continuation<Any?>).also { it.preferences = value as MutablePreferences }

    override fun invokeBody(result: Any?): Any? {
        Failures.throwOnFailure(result)
        // Stores the value under the key, replacing any earlier value.
        preferences!![key] = value
        return Unit
    }
}
