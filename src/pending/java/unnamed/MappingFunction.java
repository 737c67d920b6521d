/*
 * One function type whose behaviour is chosen by kind. Kind 0 swaps the quote with id argument for
 * the incoming quote; kind 1 drops the bookmark with that id; kind 2 drops the quote with that id.
 * Any other kind runs a status check for argument and passes the set through. Kinds 1 and 2 return
 * argument instead of the incoming value.
 */
package unnamed;

import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;

import java.util.ArrayList;
import java.util.Set;

public final class MappingFunction implements x51 {
   public final int kind;
   public final Object owner;
   public final long argument;

   /**
    * The owner must be a ReaderSession for kinds 0 to 2 and a ReadingStatusChecker otherwise, or
    * apply throws ClassCastException.
    */
   public MappingFunction(int kind, long argument, Object owner) {
      this.kind = kind;
      this.owner = owner;
      this.argument = argument;
   }

   @Override
   public final Object apply(Object value) {
      switch(this.kind) {
      case 0: {
         ReaderSession session = (ReaderSession)this.owner;
         Quote quote = (Quote)value;
         // A null quote leaves the session untouched and is returned as null.
         if (quote != null) {
            session.removeQuote(this.argument);
            session.addQuote(quote);
         } else {
            session.getClass();
         }

         return quote;
      }
      case 1: {
         ReaderSession session = (ReaderSession)this.owner;
         Long result = (Long)value;
         ArrayList bookmarks = session.bookmarks;

         for(int index = 0; index < bookmarks.size(); ++index) {
            Bookmark bookmark = (Bookmark)bookmarks.get(index);
            // bookmarks without an id are skipped
            if (bookmark.getId() == null) {
               continue;
            }

            // The Long id is unboxed and compared by value. Only the first match is removed, and
            // breaking right away avoids indexing the list after it has shrunk.
            if (bookmark.getId() == this.argument) {
               bookmarks.remove(bookmark);
               break;
            }
         }

         return this.argument;
      }
      case 2: {
         ReaderSession session = (ReaderSession)this.owner;
         Long result = (Long)value;
         session.removeQuote(this.argument);
         return this.argument;
      }
      default: {
         ReadingStatusChecker checker = (ReadingStatusChecker)this.owner;
         Set set = (Set)value;
         checker.check(this.argument);
         return set;
      }
      }
   }
}
