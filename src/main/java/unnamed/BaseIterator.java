/*
 * Base of read-only iterators: remove is not supported. kind names the iterator's variant.
 */
package unnamed;

import java.util.Iterator;

public abstract class BaseIterator implements Iterator<Object> {
    public final int kind;

    public BaseIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
