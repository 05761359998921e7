/*
 * Names the project gives to coroutine and preference types: scopes, keys, flow collectors,
 * method-call results and small wrappers.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import io.flutter.plugin.common.MethodCall
import java.io.File
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation

typealias TaskScope = CoroutineScope

typealias PreferenceKey = Preferences.Key<Long>
typealias PreferenceStore = PreferencesManager
typealias ValueCollector = FlowCollector<Any?>
typealias CallResult = MethodResult
typealias ReplyResult = MethodResult
typealias MethodInvocation = MethodCall
typealias SourceInputStream = InputStream
typealias ServiceProxy = RemoteServiceProxy
typealias ParcelableRequest = android.os.Parcelable
typealias CompactMap<K, V> = android.util.ArrayMap<K, V>

interface BinaryFunction {
    fun call(p1: Any?, p2: Any?): Any?
}

interface UnaryFunction {
    fun call(p1: Any?): Any?
}

/** A suspending source whose collect a continuation resumes. */
interface SuspendSource {
    suspend fun collect(value: Any?): Any?
}

/** A data store's state: StoreData holds data, ReadFailure a read failure, the others no data. */
sealed class StoreState
class StoreData(@JvmField val value: Any?) : StoreState()
class ReadFailure(@JvmField val error: Throwable) : StoreState()
/** Not read yet. */
object Uninitialized : StoreState()
object Closed : StoreState()
object Reading : StoreState()

/** A resource handed on at completion; close(input) closes it. */
class ClosableInput {
    @JvmField var closed = false

    companion object {
        @JvmStatic fun close(input: ClosableInput) {
            input.closed = true
        }
    }
}

/** A closeable scope: its coroutine scope, its closed flag and the work it runs. */
class ClosableScope(@JvmField val scope: CoroutineScope, @JvmField val work: suspend () -> Unit) {
    @JvmField val closed = AtomicBoolean(false)
}

/** The work of a ClosableScope (kind 1), launched in its scope. */
class ScopeWork(@JvmField val owner: ClosableScope, completion: Continuation<Any?>?, @JvmField val kind: Int) {
    suspend fun run() = owner.work()
}

/** A suspending lock: acquire waits, tryAcquire never does. */
class AsyncLock {
    private val mutex = Mutex()

    suspend fun acquire() = mutex.lock()

    fun tryAcquire(): Boolean = mutex.tryLock()

    fun release(owner: Any?) = mutex.unlock(owner)
}

class InitialTask(@JvmField val kind: Int, @JvmField val value: Any?)

class TaskHolder(@JvmField val kind: Int, @JvmField val task: InitialTask)

/** The app's one preferences DataStore, in its files dir. */
object DataStores {
    private val stores = HashMap<String, DataStore<Preferences>>()

    @JvmStatic @Synchronized
    fun forContext(context: Context): DataStore<Preferences> {
        val file = File(context.applicationContext.filesDir, "datastore/app.preferences_pb")
        return stores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } }
    }
}
