/*
 * Stand-in for the Flutter engine's plugin registrar.
 */
package unnamed;

public interface Registrar {
}
