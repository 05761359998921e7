/*
 * Makes the adapter for a type, or null when it does not handle that type.
 */
package unnamed;

public interface AdapterFactory {
    ValueAdapter create(AdapterRegistry registry, TypeKey typeKey);
}
