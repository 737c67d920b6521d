/*
 * Value object that holds a page number with the width and height of its bitmap. A null bitmap
 * sets all three ints to -1 and notNull to false, so any two null-bitmap instances are equal
 * whatever number was passed. equals compares all four fields, and hashCode mixes the same four
 * fields, so the two stay consistent.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PageDimensionParams {
    public final int number;
    public final int width;
    public final int height;
    public final boolean notNull;

    public PageDimensionParams(Bitmap bitmap, int number) {
        int bitmapWidth;
        int bitmapHeight;
        boolean hasBitmap;
        if (bitmap != null) {
            bitmapWidth = bitmap.getWidth();
        } else {
            bitmapWidth = -1;
        }
        if (bitmap != null) {
            bitmapHeight = bitmap.getHeight();
        } else {
            bitmapHeight = -1;
        }
        if (bitmap == null) {
            // The caller's number is dropped for a null bitmap, so it cannot make null-bitmap
            // instances differ.
            number = -1;
        }
        if (bitmap != null) {
            hasBitmap = true;
        } else {
            hasBitmap = false;
        }
        this.number = number;
        this.width = bitmapWidth;
        this.height = bitmapHeight;
        this.notNull = hasBitmap;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageDimensionParams)) {
            return false;
        }
        PageDimensionParams pageDimensionParams = (PageDimensionParams) obj;
        return this.number == pageDimensionParams.number && this.width == pageDimensionParams.width && this.height == pageDimensionParams.height && this.notNull == pageDimensionParams.notNull;
    }

    @Override
    public final int hashCode() {
        // Polynomial mix with factor 31. For number 2, width 10 and height 20 this is
        // ((2*31+10)*31+20)*31 = 69812, plus 1231 for notNull gives 71043.
        int partialHash = ((((this.number * 31) + this.width) * 31) + this.height) * 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int notNullHash = 1231;
        if (!this.notNull) {
            notNullHash = 1237;
        }
        return partialHash + notNullHash;
    }

    @Override
    public final String toString() {
        int pageNumber = this.number;
        int pageWidth = this.width;
        int pageHeight = this.height;
        boolean pageNotNull = this.notNull;
        return "PageDimensionParams(number=" + pageNumber + ", width=" + pageWidth + ", height=" + pageHeight + ", notNull=" + pageNotNull + ")";
    }
}
