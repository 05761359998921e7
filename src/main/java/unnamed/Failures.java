/*
 * Raises argument errors, and the failure a coroutine is resumed with.
 */
package unnamed;

import kotlin.ResultKt;

public final class Failures {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Kotlin's throwOnFailure, which Kotlin code cannot call directly. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
