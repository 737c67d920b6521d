package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookListSortMode;
import com.zalratec.books.gui.adapters.DividerListItem;
import com.zalratec.books.gui.adapters.books.BookListItem;
import com.zalratec.books.gui.adapters.books.BookListItemType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of a book list. Books added in bulk get a divider row between two books (when dividers
 * are shown) and a "found in shop" title row before the first shop book (when that title is
 * shown). Serializable, so the list can be kept across recreation.
 */
public class BookItemList extends ArrayList<BookListItem> {
    public final boolean showFoundInShopTitle;
    public final boolean showDividers;
    @Nullable
    public BookListSortMode sortMode;

    public BookItemList(boolean showFoundInShopTitle, boolean showDividers) {
        this.showFoundInShopTitle = showFoundInShopTitle;
        this.showDividers = showDividers;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends BookListItem> items) {
        for (BookListItem item : items) {
            BookListItemType type = item.getBookListItemType();
            if (showFoundInShopTitle && type == BookListItemType.SHOP_BOOK && !hasType(BookListItemType.FOUND_IN_SHOP_TITLE)) {
                super.add(new FoundInShopTitleItem());
            } else if (showDividers && isBook(type) && !isEmpty() && isBook(get(size() - 1).getBookListItemType())) {
                super.add(new DividerListItem());
            }
            super.add(item);
        }
        return !items.isEmpty();
    }

    private boolean hasType(BookListItemType type) {
        for (BookListItem item : this) {
            if (item.getBookListItemType() == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBook(BookListItemType type) {
        return type == BookListItemType.BOOK || type == BookListItemType.SHOP_BOOK;
    }

    /**
     * Title row over the books found in the shop.
     */
    public static class FoundInShopTitleItem implements BookListItem, java.io.Serializable {
        @NonNull
        @Override
        public BookListItemType getBookListItemType() {
            return BookListItemType.FOUND_IN_SHOP_TITLE;
        }
    }
}
