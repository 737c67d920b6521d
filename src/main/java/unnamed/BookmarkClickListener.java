package unnamed;

import android.view.View;

import com.zalratec.books.data.db.Bookmark;

/**
 * One class serves three listeners: caseIndex 0 is the click, 1 the long click, and any other
 * value delete.
 */
public final class BookmarkClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final BookmarkViewHolder presenter;

    @Override
    public final void onClick(View view) {
                switch (caseIndex) {
                    case 0: {
                        BookmarkViewHolder bookmarkViewHolder = presenter;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        // Position and bookmark are read at click time, so they reflect the
                        // holder's current binding.
                        int n = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.clickListener.onItemClick(n, bookmark);
                        break;
                    }
                    case 1: {
                        BookmarkViewHolder bookmarkViewHolder = presenter;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        int n = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.longClickListener.onItemClick(n, bookmark);
                        break;
                    }
                    default: {
                        BookmarkViewHolder bookmarkViewHolder = presenter;
                        Bookmark bookmark = bookmarkViewHolder.bookmark;
                        int n = bookmarkViewHolder.getPosition();
                        bookmarkViewHolder.deleteListener.onItemClick(n, bookmark);
                    }
                }
    }

    public BookmarkClickListener(BookmarkViewHolder bookmarkViewHolder, int n) {
        caseIndex = n;
        presenter = bookmarkViewHolder;
    }
}
