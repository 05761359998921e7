/*
 * Stand-in for the Kotlin standard library's throw-on-failure helper: b rethrows the failure a
 * resume value carries.
 */
package kotlin;

public final class a {
    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
