/*
 * Completion callback for a PdfPageLoader job, whose behavior is chosen by a mode fixed at
 * construction. Mode 0 reports a Boolean outcome to the loader's listener. Mode 2 stores a
 * finished page in the loader's page cache and notifies the listener. Mode 1 and any other mode
 * only release the loader. Every path returns ml0.VALUE.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapLoadCallback extends BO implements Callback5 {
    public final int mode;
    public final PdfPageLoader owner;
    public final int rowIndex;
    public final int columnIndex;

    /**
     * Arguments map to fields by position: pageIndex goes to rowIndex, previousIndex to
     * columnIndex, and the last int to mode.
     */
    public BitmapLoadCallback(PdfPageLoader pdfPageLoader, int pageIndex, int previousIndex, int i) {
        super(1);
        this.mode = i;
        this.owner = pdfPageLoader;
        this.rowIndex = pageIndex;
        this.columnIndex = previousIndex;
    }

    // Every mode clears the busy flag and schedules the next render.
    @Override
    public final Object invoke(Object obj) {
        ml0 unit = ml0.VALUE;
        int i = this.columnIndex;
        int i2 = this.rowIndex;
        PdfPageLoader pdfPageLoader = this.owner;
        switch (this.mode) {
            case 0:
                // In mode 0 the argument must be a Boolean. Only true sends notifyChanged(3, 1);
                // false goes straight to releasing the loader.
                Boolean bool = (Boolean) obj;
                NullChecks.checkNotNull(bool);
                if (bool.booleanValue()) {
                    BookEngineListener bookEngineListener = pdfPageLoader.callback;
                    if (bookEngineListener != null) {
                        bookEngineListener.notifyChanged(3, 1);
                    }
                }
                pdfPageLoader.busy.set(false);
                pdfPageLoader.scheduleRender(i2, i);
                return unit;
            // Mode 1 ignores its argument entirely.
            case 1:
                pdfPageLoader.busy.set(false);
                pdfPageLoader.scheduleRender(i2, i);
                return unit;
            case 2:
                // In mode 2 the argument must be the loaded page, which is marked with state 2
                // before it is cached.
                PageBitmap2 page = (PageBitmap2) obj;
                page.state = 2;
                PageCache cache = pdfPageLoader.pageCache;
                // A negative indexOfKey means the page index has no cache entry yet. An existing
                // entry for the same index is therefore kept and not replaced.
                if (cache.entries.indexOfKey(page.index) < 0) {
                    cache.put(page);
                }
                pdfPageLoader.busy.set(false);
                Bitmap bitmap = page.bitmap;
                if (bitmap != null) {
                    bitmap.getWidth();
                }
                // The listener is notified only after the page is cached and busy is cleared, so a
                // listener reacting to it can already find the page in the cache.
                BookEngineListener bookEngineListener2 = pdfPageLoader.callback;
                if (bookEngineListener2 != null) {
                    bookEngineListener2.notifyChanged(3, 1);
                }
                pdfPageLoader.scheduleRender(i2, i);
                return unit;
            default:
                pdfPageLoader.busy.set(false);
                pdfPageLoader.scheduleRender(i2, i);
                return unit;
        }
    }
}
