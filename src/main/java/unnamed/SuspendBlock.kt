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

    open fun recreate(value: Any?, completion: Continuation<*>): Continuation<*> = create(value, completion)

    override fun invokeSuspend(result: Result<Any?>): Any? = invokeBody(result.getOrThrow())

    open fun invokeBody(result: Any?): Any? = invokeSuspend(Result.success(result))

    override fun invoke(scope: Any?, completion: Any?): Any? = call(scope, completion)

    /** Starts a fresh copy bound to the caller's continuation, as a coroutine lambda does. */
    override fun call(scope: Any?, completion: Any?): Any? = (create(scope, completion as Continuation<*>) as SuspendBlock).invokeBody(Unit)
}
