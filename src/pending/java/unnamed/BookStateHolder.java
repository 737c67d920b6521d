/*
 * Records a start and an end PagePosition for a ReaderSession by asking its engine to locate modes
 * 1 and 3 at the session's current length and offset; clear drops both.
 */
package unnamed;

public final class BookStateHolder implements PageCache2 {
   public PagePosition startPoint;
   public PagePosition endPoint;

   @Override
   public final void saveStart(ReaderSession book) {
      Checks.checkParameterNotNull(book, "book");
      PagePosition position;
      // Locking the session keeps engine, bookLength and bookOffset consistent for the single
      // locate call.
      synchronized (book) {
         position = book.engine.locate(1, book.bookLength, book.bookOffset);
      }

      this.startPoint = position;
   }

   @Override
   public final void saveEnd(ReaderSession book) {
      Checks.checkParameterNotNull(book, "book");
      PagePosition position;
      synchronized (book) {
         position = book.engine.locate(3, book.bookLength, book.bookOffset);
      }

      this.endPoint = position;
   }

   @Override
   public final void clear() {
      this.endPoint = null;
      this.startPoint = null;
   }
}
