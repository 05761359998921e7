/*
 * The monitor that guards an LruCache's map.
 */
package unnamed;

public final class SyncLock {
}
