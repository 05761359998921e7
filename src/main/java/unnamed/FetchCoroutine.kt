/*
 * One coroutine class carries three bodies, chosen by subtype. With subtype 0, a ListTask over
 * urls runs as an edit of owner's data store. With subtype 1, the readAll result is returned
 * unchanged. With any other subtype, readAll runs and only the keys of the resulting map are
 * returned as a list. call builds a fresh instance through recreate and starts its body. label is
 * 0 before the first run and 1 after resumption. Any other label value reports an illegal resume
 * and yields null.
 */
package unnamed

import kotlin.coroutines.Continuation

class FetchCoroutine(val owner: PreferenceStore, val urls: List<*>, completion: Continuation<Any?>?, val subtype: Int) : SuspendBlock(2, completion), BinaryFunction {
    @JvmField
    var label: Int = 0

    override fun call(scope: Any?, completion: Any?): Any?{
        return (recreate(scope as TaskScope, completion as Continuation<*>) as FetchCoroutine).invokeBody(Unit)
    }

    override fun recreate(value: Any?, completion: Continuation<*>): Continuation<*>{
        // Subtypes 0 and 1 are kept, and every other value becomes 2. For example, subtype 7 is
        // recreated as 2, which runs the same default branch.
        when (subtype) {
            0 -> return FetchCoroutine(owner, urls, completion as Continuation<Any?>, 0)
            1 -> return FetchCoroutine(owner, urls, completion as Continuation<Any?>, 1)
        }
        return FetchCoroutine(owner, urls, completion as Continuation<Any?>, 2)
    }

    override fun invokeBody(resumeValue: Any?): Any?{
        var result = resumeValue
        when (subtype){
            0 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        Failures.throwOnFailure(result)
                    } else {
                        StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    Failures.throwOnFailure(result)
                    // A missing context is reported as an uninitialized property and aborts the
                    // body.
                    val context = owner.context ?: run {
                        Equality.throwUninitialized("context")
                        throw NullPointerException()
                    }
                    val dataStore = DataStores.forContext(context)
                    val task = ListTask(urls, null, 5)
                    // label is set before the call that may suspend, so a resume enters the
                    // state-1 branch.
                    label = 1
                    result = PreferenceEdits.edit(dataStore, task, this)
                }
                return result
            }
            1 -> {
                val state = label
                if (state != 0) {
                    if (state == 1) {
                        Failures.throwOnFailure(result)
                    } else {
                        StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        result = null
                    }
                } else {
                    Failures.throwOnFailure(result)
                    label = 1
                    // The result, including the suspension marker, is returned directly, because
                    // this branch does no further work on it.
                    result = PreferenceStore.readAll(owner, urls, this)
                }
                return result
            }
        }
        val suspended = CoroutineIntrinsics.getCOROUTINE_SUSPENDED()
        val state = label
        if (state != 0) {
            if (state != 1) {
                StateErrors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            Failures.throwOnFailure(result)
        } else {
            Failures.throwOnFailure(result)
            label = 1
            result = PreferenceStore.readAll(owner, urls, this)
            // This check has to come before the Map cast below, because the suspension marker is
            // not a map.
            if (result === suspended) {
                return suspended
            }
        }
        // Whether produced directly or delivered on resume, result is the map from readAll, and
        // only its keys are returned. For example, {"a"=1, "b"=2} gives ["a", "b"].
        return CollectionUtils.toList((result as Map<*, *>).keys)
    }
}
