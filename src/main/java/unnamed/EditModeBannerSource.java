package unnamed;

import androidx.annotation.NonNull;

import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookListItemType;

import java.io.Serializable;

/**
 * The single row of the missing-books banner shown in edit mode, put at index 0 of the book list.
 */
public final class EditModeBannerSource implements BookListItem, Serializable {
    public static final EditModeBannerSource INSTANCE = new EditModeBannerSource();

    private EditModeBannerSource() {
    }

    @NonNull
    @Override
    public BookListItemType getBookListItemType() {
        return BookListItemType.BANNER_EDIT_MODE;
    }
}
