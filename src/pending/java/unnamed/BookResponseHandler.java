/*
 * Bundles many small reactive callbacks into one class, with kind choosing what each method does.
 * accept casts its argument to the Boolean, Long or Throwable its kind expects and neither stores
 * nor forwards it. apply either passes a list through, converts a server response into a list of
 * BookInfo objects, maps an error to an empty list, or delegates to SuspendFunctionHolder. The
 * two-argument apply pairs two lists, and the repository constructor always produces the
 * response-converting kind 7.
 */
package unnamed;

import android.util.Pair;

import com.zalratec.books.App;
import com.zalratec.books.api.BooksRepository;
import com.zalratec.books.api.model.BookItem;
import com.zalratec.books.api.model.ServerResponse;
import com.zalratec.books.gui.views.verticalslider.VerticalSlider;
import com.zalratec.books.services.UpdateCoversService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BookResponseHandler implements ha0, x51, jr, hf3 {
    // Selects which of the merged callbacks this instance acts as.
    public final int kind;

    public BookResponseHandler(int i) {
        this.kind = i;
    }

    @Override
    public void accept(Object obj) {
        // Each branch casts to the type its kind expects, so a value of the wrong type throws
        // ClassCastException; kinds without their own case, such as 4 or 7, expect a Throwable.
        switch (this.kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                return;
            case 1: {
                Throwable error = (Throwable) obj;
                Objects.toString(error);
                return;
            }
            case 2: {
                Throwable error = (Throwable) obj;
                Objects.toString(error);
                return;
            }
            case 3: {
                Throwable error = (Throwable) obj;
                Objects.toString(error);
                return;
            }
            case 6: {
                Throwable error = (Throwable) obj;
                Objects.toString(error);
                return;
            }
            case 12: {
                Boolean updated = (Boolean) obj;
                AtomicBoolean isRunning = UpdateCoversService.isRunning;
                return;
            }
            case 13: {
                Long value = (Long) obj;
                int flag = VerticalSlider.DEFAULT_FLAG;
                return;
            }
            case 14: {
                Throwable error = (Throwable) obj;
                int flag = VerticalSlider.DEFAULT_FLAG;
                return;
            }
            case 15: {
                Throwable error = (Throwable) obj;
                return;
            }
            case 16: {
                Throwable error = (Throwable) obj;
                return;
            }
            case 17: {
                Throwable error = (Throwable) obj;
                return;
            }
            default: {
                Throwable error = (Throwable) obj;
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Kind 4 returns the list unchanged, 7 converts a server response, 8 turns any error into
        // a new empty ArrayList, and every other kind delegates.
        switch (this.kind) {
            case 4:
                return (List) obj;
            case 7: {
                ServerResponse serverResponse = (ServerResponse) obj;
                List result;
                // A failed response yields the shared immutable empty list, which callers must not
                // modify; a failure whose status is exactly "nothing found" is converted like a
                // success, so with null data it gives a fresh empty ArrayList.
                if (!serverResponse.isSuccess() && !serverResponse.status.equals("nothing found")) {
                    result = Collections.EMPTY_LIST;
                } else {
                    ArrayList books = new ArrayList<>();
                    List data = (List) serverResponse.data;
                    // Null data leaves the initial empty list as the result.
                    if (data != null) {
                        AppComponent component = App.component;
                        int size = data.size();
                        // Capacity matches the data size, since each item yields exactly one book.
                        books = new ArrayList<>(size);
                        int count = data.size();
                        for (int index = 0; index < count; index++) {
                            BookItem item = (BookItem) data.get(index);
                            item.toString();
                            String title = item.title;
                            long id = item.id;
                            String cover = item.cover;
                            BookInfo book = new BookInfo();
                            // Every field gets a default first; the item's title, cover, id,
                            // authors, partner id and price then overwrite some of them.
                            book.id = -1L;
                            book.title = "";
                            book.filePath = "";
                            book.authors = new ArrayList<>();
                            book.lastReadTime = -1L;
                            book.readProgress = 0;
                            book.pageCount = 0;
                            book.isFavorite = false;
                            book.isLocal = true;
                            book.isVisible = true;
                            book.isAvailable = true;
                            book.cloudFile = null;
                            book.lastPosition = null;
                            book.fileType = 1;
                            book.title = title;
                            book.cover = cover;
                            book.fileExtension = ".zedenc";
                            book.storeId = id;
                            // isLocal is true only when the item id is -1; for example id 42 gives
                            // false.
                            book.isLocal = !(id != -1L);
                            // Only authors reporting isBookCreator are kept, as their toString
                            // text; a null or empty author list leaves this list empty.
                            ArrayList authorNames = new ArrayList<>();
                            List<BookItem.Author> authors = item.authors;
                            if (authors != null && authors.size() > 0) {
                                for (BookItem.Author author : item.authors) {
                                    if (author.isBookCreator()) {
                                        authorNames.add(author.toString());
                                    }
                                }
                            }
                            book.authors = authorNames;
                            // Fall back to the preview image when the item has no cover.
                            if (item.cover == null && book.cover == null) {
                                book.cover = item.coverPreview;
                            }
                            // The partner id is stored and also tried as the store id: a numeric
                            // string such as "1234" replaces storeId, while a null or non-numeric
                            // one throws NumberFormatException, which is caught and leaves the
                            // item id in place.
                            String partnerBookId = book.partnerBookId = item.partnerBookId;
                            book.price = item.price;
                            try {
                                book.storeId = Long.parseLong(partnerBookId);
                            } catch (NumberFormatException e) {
                                e.getMessage();
                            }
                            books.add(book);
                        }
                    }
                    result = books;
                }
                return result;
            }
            case 8: {
                Throwable error = (Throwable) obj;
                return new ArrayList<>();
            }
            default:
                // Any kind other than 4, 7 and 8 passes the argument to
                // SuspendFunctionHolder.INSTANCE and casts the result to ResultFunction.
                return (ResultFunction) SuspendFunctionHolder.INSTANCE.invoke(obj);
        }
    }

    /**
     * Both arguments are ignored; the instance always gets kind 7, the server-response conversion
     * in apply.
     */
    public BookResponseHandler(BooksRepository repository, int i) {
        this.kind = 7;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // Pairs two lists in argument order; each must be a List or null, or the cast throws.
        return new Pair<>((List) obj, (List) obj2);
    }
}
