/*
 * Forwards input to kn.a, or hands scope work to hc.b while the scope is open.
 */
package unnamed

class CloseScopeContinuation(
    val input: kn,
){
    suspend fun invoke(context: k00, error: Throwable) {
        kn.a(input)
    }

    suspend fun invokeSuspend(scope: oy, closed: Boolean): Any? =
        if (!scope.b.get()) {
            hc.b(
                scope.a,
                en(scope, null, 1),
            )
        } else error("This scope has already been closed.")
}
