/*
 * Builds compact book list items: each call inflates the compact book layout for the given parent
 * and wraps it in a BookListItem2 with the three listeners and the menu model this factory holds.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalratec.books.R;

public final class BookCardViewFactory implements ViewFactory {
    public final BookActionListener first;
    public final BookActionListener second;
    public final MenuModel helper;
    public final BookActionListener third;

    public BookCardViewFactory(BookActionListener first, BookActionListener second, MenuModel helper, BookActionListener third) {
        this.first = first;
        this.second = second;
        this.helper = helper;
        this.third = third;
    }

    @Override
    public final Object createView(ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout params and the caller attaches
        // the returned view itself.
        return new BookListItem2(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_book_compact, viewGroup, false), this.first, this.second, this.helper, this.third);
    }
}
