/*
 * Activity holder that keeps its bookmark entry both in the superclass and in its own field, and
 * getContent returns that same entry typed as BookmarkEntry.
 */
package unnamed;

public final class ContentHolder2 extends ActivityHolder {
    public final BookmarkEntry content;

    public ContentHolder2(BookmarkEntry content) {
        super(content);
        this.content = content;
    }

    @Override
    public final BookmarkEntry getContent() {
        return this.content;
    }
}
