package unnamed

import android.content.Context
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import io.flutter.plugins.sharedpreferences.SharedPreferencesPigeonOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = PreferencesManager(context)

    private suspend fun CoroutineScope.call(block: BinaryFunction): Any? =
        suspendCoroutineUninterceptedOrReturn { block.call(this, it) }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun booleanGoesToTheNamedSharedPreferences() = runBlocking {
        runBlocking(block = SetBooleanCoroutine(SharedPreferencesStore(context), SharedPreferencesPigeonOptions("flags"), "on", true, null)
                as suspend CoroutineScope.() -> Unit)
        assertTrue(context.getSharedPreferences("flags", 0).getBoolean("on", false))
    }

    @Test
    fun valuesReachTheAppDataStoreAndFetchReadsAndRemoves() = runBlocking {
        SetDoublePreferenceAction("ratio", store, 0.5)(this)
        WriteStringPreferenceAction(store, "name", "ada")(this)
        call(PageLoadContinuation("page", store, 250L, null))
        val saved = DataStores.forContext(context).data.first()
        assertEquals(0.5, saved[doublePreferencesKey("ratio")])
        assertEquals("ada", saved[stringPreferencesKey("name")])
        assertEquals(250L, saved[longPreferencesKey("page")])

        assertEquals(mapOf("name" to "ada", "page" to 250L), call(FetchCoroutine(store, listOf("name", "page"), null, 1)))
        assertEquals(listOf("ratio"), call(FetchCoroutine(store, listOf("ratio"), null, 7)))
        call(FetchCoroutine(store, listOf("name", "ratio"), null, 0))
        assertEquals(mapOf("page" to 250L), call(FetchCoroutine(store, listOf("name", "ratio", "page"), null, 1)))

        try {
            call(FetchCoroutine(PreferencesManager(null), listOf("x"), null, 0))
            fail()
        } catch (expected: UninitializedPropertyAccessException) {
        }
    }

    @Test
    fun collectorUnwrapsStatesAndEmitsKeys() = runBlocking {
        val seen = ArrayList<Any?>()
        val sink = FlowCollector<Any?> { seen.add(it) }
        CatchingFlowCollector(sink, 0).emit(StoreData("data"))
        val key = stringPreferencesKey("k")
        CatchingFlowCollector(sink, 1).emit(preferencesOf(key to "v"))
        assertEquals(listOf("data", setOf(key)), seen)
        val failure = IllegalArgumentException("read")
        for ((state, expected) in listOf(ReadFailure(failure) to failure, Uninitialized to null)) {
            try {
                CatchingFlowCollector(sink, 0).emit(state)
                fail()
            } catch (e: Exception) {
                if (expected != null) assertTrue(e === expected) else assertTrue(e.message!!.startsWith("This is a bug in DataStore."))
            }
        }
    }

    @Test
    fun closeScopeHandsWorkOnOnlyWhileOpen() = runBlocking {
        var ran = false
        val scope = ClosableScope(this) { ran = true }
        (CloseScopeContinuation(ClosableInput()).invokeSuspend(scope, false) as kotlinx.coroutines.Job).join()
        assertTrue(ran)
        scope.closed.set(true)
        try {
            CloseScopeContinuation(ClosableInput()).invokeSuspend(scope, false)
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("This scope has already been closed.", e.message)
        }
        val input = ClosableInput()
        CloseScopeContinuation(input).invoke(FlowCollector {}, RuntimeException())
        assertTrue(input.closed)
    }

    @Test
    fun gateWaitsForTheLockOrReportsItBusy() = runBlocking(Dispatchers.Default) {
        val gate = ConcurrencyGate("gate")
        assertEquals(0, gate.currentCount())
        gate.lock.acquire()
        val waiting = async { gate.withLock(object : UnaryFunction { override fun call(p1: Any?) = "locked" }) }
        val got = ArrayList<Any?>()
        val single = object : BinaryFunction {
            override fun call(p1: Any?, p2: Any?): Any? = p1.also { got.add(it) }
        }
        assertEquals(false, gate.runSingle(single))
        yield()
        assertFalse(waiting.isCompleted)
        gate.lock.release(null)
        assertEquals("locked", waiting.await())
        assertEquals(true, gate.runSingle(single))
        assertTrue(gate.lock.tryAcquire())
    }
}
