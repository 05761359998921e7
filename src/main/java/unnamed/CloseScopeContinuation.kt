/*
 * Closes input, or launches the scope's work while the scope is open.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class CloseScopeContinuation(
    val input: ClosableInput,
){
    suspend fun invoke(context: FlowCollector<Any?>, error: Throwable) {
        ClosableInput.close(input)
    }

    suspend fun invokeSuspend(scope: ClosableScope, closed: Boolean): Any? =
        if (!scope.closed.get()) {
            scope.scope.launch {
                ScopeWork(scope, null, 1).run()
            }
        } else error("This scope has already been closed.")
}
