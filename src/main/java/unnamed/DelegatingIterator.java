/*
 * Abstract Iterator that forwards hasNext and remove to a wrapped iterator and leaves next to
 * subclasses; hasNext is final.
 */
package unnamed;

import java.util.Iterator;

public abstract class DelegatingIterator implements Iterator {
   public final Iterator delegate;

   /**
    * A null iterator is rejected here, so later forwarding calls never meet a null delegate.
    */
   public DelegatingIterator(Iterator delegate) {
      if (delegate == null) {
         throw new NullPointerException("Iterator must not be null");
      } else {
         this.delegate = delegate;
      }
   }

   @Override
   public final boolean hasNext() {
      return this.delegate.hasNext();
   }

   @Override
   public void remove() {
      this.delegate.remove();
   }
}
