/*
 * Iterator over exactly one value, which may be null. hasNext is true until next returns that
 * value once, and any further next throws NoSuchElementException.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SingletonIterator extends BaseIterator {
   public boolean consumed;
   public final Object value;

   public SingletonIterator(Object object) {
      super(0);
      this.value = object;
   }

   @Override
   public final boolean hasNext() {
      return !this.consumed;
   }

   @Override
   public final Object next() {
       if (this.consumed) {
           throw new NoSuchElementException();
       }
      this.consumed = true;
      return this.value;
   }
}
