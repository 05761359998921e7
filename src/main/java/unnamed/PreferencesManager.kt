/*
 * The app's preferences in its one DataStore, for the context it is given (PreferenceStore is the
 * same class). readAll takes its continuation explicitly, as compiled suspending calls do.
 */
package unnamed

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class PreferencesManager(@JvmField var context: Context?) {
    companion object {
        @JvmStatic
        suspend fun writeString(store: PreferencesManager, key: String, value: String) {
            DataStores.forContext(store.context!!).edit { it[stringPreferencesKey(key)] = value }
        }

        /** The stored values of the keys, by key name. */
        @JvmStatic
        fun readAll(store: PreferencesManager, keys: List<*>, continuation: Continuation<Any?>): Any? =
            suspend {
                DataStores.forContext(store.context!!).data.first().asMap()
                    .filterKeys { it.name in keys }
                    .mapKeys { it.key.name }
            }.startCoroutineUninterceptedOrReturn(continuation)
    }
}
