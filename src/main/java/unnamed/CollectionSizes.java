/*
 * Sizes for hash-based collections.
 */
package unnamed;

public final class CollectionSizes {
    /** A hash map capacity that holds expectedSize entries without rehashing. */
    public static int mapCapacity(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1f);
    }
}
