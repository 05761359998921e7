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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation

typealias TaskScope = CoroutineScope
typealias ek = CoroutineScope

/** nx0: a double preference key. */
typealias nx0 = Preferences.Key<Double>
typealias PreferenceKey = Preferences.Key<Long>
typealias PreferenceStore = PreferencesManager
typealias ValueCollector = k00
typealias CallResult = MethodResult
typealias ReplyResult = MethodResult
typealias MethodInvocation = MethodCall
typealias SourceInputStream = InputStream
typealias ServiceProxy = RemoteServiceProxy
typealias ParcelableRequest = android.os.Parcelable
typealias CompactMap<K, V> = android.util.ArrayMap<K, V>

/** k00: a flow collector; g takes the next value. */
interface k00 {
    suspend fun g(value: Any?)
}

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

/** te1: a data store's state: am holds data, g01 a read failure, the others no data. */
sealed class te1
class am(@JvmField val b: Any?) : te1()
class g01(@JvmField val b: Throwable) : te1()
/** ar0: not read yet. */
object ar0 : te1()
/** az: closed. */
object az : te1()
/** hn1: being read. */
object hn1 : te1()

/** bq0: a preferences value; a() is its map. */
class bq0(private val preferences: Preferences) {
    fun a(): Map<Preferences.Key<*>, Any> = preferences.asMap()
}

/** kn: a resource handed on at completion; a(input) closes it. */
class kn {
    @JvmField var closed = false

    companion object {
        @JvmStatic fun a(input: kn) {
            input.closed = true
        }
    }
}

/** oy: a closeable scope: a is its coroutine scope, b its closed flag, c the work it runs. */
class oy(@JvmField val a: CoroutineScope, @JvmField val c: suspend () -> Unit) {
    @JvmField val b = AtomicBoolean(false)
}

/** en: the work of an oy (kind 1), run once by hc.b. */
class en(@JvmField val scope: oy, completion: Continuation<Any?>?, @JvmField val kind: Int) {
    suspend fun run() = scope.c()
}

/** hc: hands work to a coroutine scope. */
object hc {
    @JvmStatic fun b(scope: CoroutineScope, work: en): Job = scope.launch { work.run() }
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
