/*
 * Caches a first and a last tile for a reader session. Each fill method does work only while its
 * slot is null, and reset clears both slots so the next fills recompute.
 */
package unnamed;

public final class FirstLastCache implements PageCache2 {
    public Tile cachedFirst;
    public Tile cachedLast;

    @Override
    public final void fillFirst(ReaderSession session) {
        if (this.cachedFirst == null) {
            // In range-lookup mode the engine is queried under the session's lock and the last
            // result becomes the first tile. Otherwise the previous page is used and the last slot
            // is cleared, so fillLast recomputes it.
            if (session.settings.rangeLookup) {
                ResultList pages;
                synchronized (session) {
                    pages = session.engine.query(
                            1,
                            session.bookLength,
                            session.bookOffset
                    );
                }

                this.cachedFirst = null;
                if (pages.size() != 0) {
                    this.cachedFirst = (Tile)
                                           pages.get(pages.size() - 1);
                }
            } else {
                this.cachedFirst = session.getPrevPage();
                this.cachedLast = null;
            }
        }
    }

    @Override
    public final void fillLast(ReaderSession session) {
        if (this.cachedLast == null) {
            if (session.settings.rangeLookup) {
                ResultList pages;
                synchronized (session) {
                    pages = session.engine.query(
                            3,
                            session.bookLength,
                            session.bookOffset
                    );
                }

                this.cachedLast = null;
                if (pages.size() != 0) {
                    // This takes the first result, while fillFirst takes the last. An empty result
                    // leaves the slot null, so the next call queries again.
                    this.cachedLast = (Tile) pages.get(0);
                }
            } else {
                this.cachedLast = session.getNextPage();
                this.cachedFirst = null;
            }
        }
    }

    @Override
    public final void reset() {
        this.cachedFirst = null;
        this.cachedLast = null;
    }
}
