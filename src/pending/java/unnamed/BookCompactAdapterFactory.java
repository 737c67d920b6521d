/*
 * Builds view holders for the compact book list row: each call inflates a fresh row layout and
 * wraps it, with the four handlers given at construction, in a new BookItemViewHolder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalratec.books.R;

public final class BookCompactAdapterFactory implements ViewHolderFactory {
    public final ItemHandler titleFormatter;
    public final ItemHandler progressFormatter;
    public final BookItemCallbacks callbacks;
    public final ItemHandler imageLoader;

    public BookCompactAdapterFactory(ItemHandler titleFormatter, ItemHandler progressFormatter,
                                     BookItemCallbacks callbacks, ItemHandler imageLoader) {
        this.titleFormatter = titleFormatter;
        this.progressFormatter = progressFormatter;
        this.callbacks = callbacks;
        this.imageLoader = imageLoader;
    }

    @Override
    public final Object createViewHolder(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Passing the parent with attachToRoot false lets the inflater use the parent's layout
        // params without adding the row to it.
        View listItemRoot = LayoutInflater.from(context)
                .inflate(R.layout.list_item_book_compact, viewGroup, false);
        return new BookItemViewHolder(listItemRoot, titleFormatter, progressFormatter, callbacks,
                imageLoader);
    }
}
