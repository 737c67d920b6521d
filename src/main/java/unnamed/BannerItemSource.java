package unnamed;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookListItemType;

import java.io.Serializable;

/**
 * The single row of the missing-books banner, put at index 0 of the book list.
 */
public final class BannerItemSource implements BookListItem, Serializable {
    public static final BannerItemSource INSTANCE = new BannerItemSource();

    private BannerItemSource() {
    }

    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.BANNER;
    }
}
