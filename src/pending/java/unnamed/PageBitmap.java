/*
 * Pairs a rendered page bitmap with its page matrix, item list and dirty flag, compared by value
 * over all four. recycle frees the bitmap's pixels and drops the reference. After that, equality
 * and hashing treat the bitmap as null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import java.util.List;

public final class PageBitmap {
    public Bitmap bitmap;
    public boolean dirty;
    public final List items;
    public final PageMatrix page;

    public PageBitmap(Bitmap bitmap, PageMatrix pageMatrix, List list, boolean dirty) {
        this.bitmap = bitmap;
        this.page = pageMatrix;
        this.items = list;
        this.dirty = dirty;
    }

    public final void recycle() {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }
        this.bitmap = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageBitmap)) {
            return false;
        }
        PageBitmap pageBitmap = (PageBitmap) obj;
        return Intrinsics.areEqual(this.bitmap, pageBitmap.bitmap) && Intrinsics.areEqual(this.page, pageBitmap.page) && Intrinsics.areEqual(this.items, pageBitmap.items) && this.dirty == pageBitmap.dirty;
    }

    @Override
    public final int hashCode() {
        // bitmap and dirty are mutable and feed the hash, so the hash changes after recycle or a
        // dirty update. page must be non-null, since its hashCode is called without a check. The
        // boolean adds 1231 or 1237, as Boolean.hashCode does.
        Bitmap bitmap = this.bitmap;
        int i = 0;
        int hashCode = bitmap == null ? 0 : bitmap.hashCode();
        int hashCode2 = this.page.hashCode();
        List list = this.items;
        if (list != null) {
            i = list.hashCode();
        }
        return ((((hashCode * 31) + hashCode2) * 31) + i) * 31 + (this.dirty ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return hashCode() + ") pageNum = " + this.page.pageNumber + " scaleFactor = " + this.page.getScaleFactor();
    }
}
