/*
 * Names a type by its raw class.
 */
package unnamed;

public final class TypeKey {
    public final Class<?> rawType;

    public TypeKey(Class<?> rawType) {
        this.rawType = rawType;
    }
}
