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

    override fun call(scope: Any?, completion: Any?): Any?{
        return (recreate(scope as TaskScope, completion as Continuation<*>) as PageLoadContinuation).invokeBody(Unit)
    }

    override fun recreate(value: Any?, completion: Continuation<*>): Continuation<*>{
        return PageLoadContinuation(cacheKey, owner, delayMs, completion as Continuation<Any?>);
    }

    override fun invokeBody(result: Any?): Any?{
        val suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
        val state = label
        if (state != 0) {
            if (state == 1) {
                Failures.throwOnFailure(result)
                return result
            }
            StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        Failures.throwOnFailure(result)
        val key = PreferenceKey(cacheKey)
        // A missing context is reported as an uninitialized property and aborts the body.
        val context = owner.context ?: run {
            Equality.throwUninitialized("context")
            throw NullPointerException()
        }
        val dataStore = DataStores.forContext(context)
        val task = WriteValueTask(key, delayMs, null)
        // label is set before the edit, so a resume after suspension takes the state-1 branch
        // instead of starting again.
        label = 1
        val edited = PreferenceEdits.edit(dataStore, task, this)
        // When the edit suspends, the marker is passed up so that the caller suspends as well.
        if (edited === suspended) {
            return suspended
        }
        return edited
    }
}
