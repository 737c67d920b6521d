/*
 * Forwards a click on a bookmark row to one of the holder's three listeners, picked by caseIndex
 * when the listener is built. The holder's bookmark and position are read when the click happens,
 * so the listener reports what the holder shows at that moment, not what it showed when attached.
 */
package unnamed;

import android.view.View;

import com.zalratec.books.data.db.Bookmark;

public final class BookmarkClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 selects clickListener, 1 selects longClickListener, and any other
     * value, negatives included, selects deleteListener.
     */
    public final int caseIndex;
    public final BookmarkViewHolder holder;

    @Override
    public final void onClick(View view) {
                switch (caseIndex) {
                    case 0: {
                        BookmarkViewHolder bookmarkViewHolder = holder;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        int position = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.clickListener.onItemClick(position, bookmark);
                        break;
                    }
                    case 1: {
                        BookmarkViewHolder bookmarkViewHolder = holder;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        int position = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.longClickListener.onItemClick(position, bookmark);
                        break;
                    }
                    default: {
                        BookmarkViewHolder bookmarkViewHolder = holder;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        int position = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.deleteListener.onItemClick(position, bookmark);
                    }
                }
    }

    /**
     * The holder comes first and the case index second; both fields are final and assigned only
     * here.
     */
    public BookmarkClickListener(BookmarkViewHolder bookmarkViewHolder, int caseIndex) {
        this.caseIndex = caseIndex;
        holder = bookmarkViewHolder;
    }
}
