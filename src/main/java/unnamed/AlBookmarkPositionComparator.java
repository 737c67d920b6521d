package unnamed;

import com.obrovex.engbook.forpublic.AlOneBookmark;

import java.util.Comparator;

/**
 * Orders engine bookmarks by their start position in the book.
 */
public final class AlBookmarkPositionComparator implements Comparator<AlOneBookmark> {
    public static final AlBookmarkPositionComparator INSTANCE = new AlBookmarkPositionComparator();

    @Override
    public int compare(AlOneBookmark first, AlOneBookmark second) {
        return Integer.compare(first.pos_start, second.pos_start);
    }
}
