/*
 * Null-safe equality, and the error for a late-initialised property read before it was set.
 */
package unnamed;

import kotlin.UninitializedPropertyAccessException;

public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwUninitialized(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}
