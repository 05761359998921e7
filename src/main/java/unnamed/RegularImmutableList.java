/*
 * An unmodifiable list over a fixed array; EMPTY is the shared empty one.
 */
package unnamed;

import java.util.AbstractList;

public final class RegularImmutableList extends AbstractList<Object> {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0]);

    private final Object[] items;

    public RegularImmutableList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
