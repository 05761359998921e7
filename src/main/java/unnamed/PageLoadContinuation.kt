/*
 * A coroutine body that runs a WriteValueTask, built from a preference key named cacheKey and
 * delayMs, as an edit of the data store of owner's context. call creates a fresh instance through
 * recreate and starts it. label records progress: 0 means not started, and 1 means resumed after
 * the edit, in which case the resumed value is returned.
 */
package unnamed

import kotlin.coroutines.Continuation

class PageLoadContinuation(val cacheKey: String, val owner: PreferenceStore, val delayMs: Long, continuation: Continuation<Any?>?) : SuspendBlock(2, continuation), BinaryFunction {
    @JvmField
    var label: Int = 0

    override fun call(p1: Any?, p2: Any?): Any?{
        val result = (recreate(p1 as TaskScope, p2 as Continuation<*>) as PageLoadContinuation).invokeBody(Unit)
        return result
    }

    override fun recreate(p1: Any?, p2: Continuation<*>): Continuation<*>{
        return PageLoadContinuation(cacheKey, owner, delayMs, p2 as Continuation<Any?>);
    }

    override fun invokeBody(p1: Any?): Any?{
        val suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
        val state = label
        if (state != 0) {
            if (state == 1) {
                Failures.throwOnFailure(p1)
                return p1
            }
            StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        Failures.throwOnFailure(p1)
        var key = PreferenceKey(cacheKey)
        // A missing context is reported as an uninitialized property and aborts the body.
        var context = owner.context ?: run {
            Equality.throwUninitialized("context")
            throw NullPointerException()
        }
        var dataStore = DataStores.forContext(context)
        var task = WriteValueTask(key, delayMs, null)
        // label is set before the edit, so a resume after suspension takes the state-1 branch
        // instead of starting again.
        label = 1
        var result = PreferenceEdits.edit(dataStore, task, this)
        // When the edit suspends, the marker is passed up so that the caller suspends as well.
        if (result === suspended) {
            return suspended
        }
        return result
    }
}
