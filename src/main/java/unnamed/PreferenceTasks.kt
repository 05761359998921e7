/*
 * Edits run on a preferences DataStore: ListTask removes the listed keys (all when null);
 * WriteValueTask stores a value under a key.
 */
package unnamed

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.coroutines.Continuation

class ListTask(val keys: List<*>?, completion: Continuation<Any?>?, val kind: Int) : SuspendBlock(2, completion) {
    private var preferences: MutablePreferences? = null

    override fun recreate(p1: Any?, p2: Continuation<*>): Continuation<*> =
        ListTask(keys, p2 as Continuation<Any?>, kind).also { it.preferences = p1 as MutablePreferences }

    override fun invokeBody(p1: Any?): Any? {
        Failures.throwOnFailure(p1)
        val preferences = preferences!!
        if (keys == null) {
            preferences.clear()
        } else {
            preferences.asMap().keys.filter { it.name in keys }.forEach { preferences.remove(it) }
        }
        return Unit
    }
}

class WriteValueTask<T : Any>(val key: Preferences.Key<T>, val value: T, completion: Continuation<Any?>?) : SuspendBlock(2, completion) {
    private var preferences: MutablePreferences? = null

    override fun recreate(p1: Any?, p2: Continuation<*>): Continuation<*> =
        WriteValueTask(key, value, p2 as Continuation<Any?>).also { it.preferences = p1 as MutablePreferences }

    override fun invokeBody(p1: Any?): Any? {
        Failures.throwOnFailure(p1)
        preferences!![key] = value
        return Unit
    }
}
