/*
 * Records a page's fixed width and height plus a soft reference, initially holding nothing, that
 * the garbage collector may clear.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class CachedPage {

    public SoftReference cachedBitmap;

    public final int width;
    public final int height;

    public CachedPage(int widthIn, int heightIn) {

        width = widthIn;
        height = heightIn;
        cachedBitmap = new SoftReference(null);
    }
}
