/*
 * Base of the project's suspending blocks, a coroutine lambda of the given arity. Subclasses
 * override either create, invokeSuspend and invoke, or their other names recreate, invokeBody and
 * call; each pair is bridged here, and invoke starts the block as a coroutine lambda does. The stdlib keeps its lambda base internal, so its use is
 * suppressed here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

abstract class SuspendBlock(arity: Int, completion: Continuation<Any?>?) :
    SuspendLambda(arity, completion), Function2<Any?, Any?, Any?>, BinaryFunction {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        recreate(value, completion) as Continuation<Unit>

    open fun recreate(p1: Any?, p2: Continuation<*>): Continuation<*> = create(p1, p2)

    override fun invokeSuspend(result: Result<Any?>): Any? = invokeBody(result.getOrThrow())

    open fun invokeBody(p1: Any?): Any? = invokeSuspend(Result.success(p1))

    override fun invoke(p1: Any?, p2: Any?): Any? = call(p1, p2)

    /** Starts a fresh copy bound to the caller's continuation, as a coroutine lambda does. */
    override fun call(p1: Any?, p2: Any?): Any? = (create(p1, p2 as Continuation<*>) as SuspendBlock).invokeBody(Unit)
}
