/*
 * Immutable value holding a page number and its bitmap's width and height, or -1 in each when no
 * bitmap is given; equality and hashing use all four fields.
 */
package unnamed;

import android.graphics.Bitmap;

public final class PageDimensions {
  public final int number;

  public final int width;

  public final int height;

  public final boolean hasBitmap;

  public PageDimensions(Bitmap bitmap, int pageNumber) {
    int pageHeight;
    int pageWidth;
    int number;
    boolean notNull;
    // A null bitmap also discards pageNumber, so every null-bitmap instance is equal: number,
    // width and height are -1 and hasBitmap is false.
    pageWidth = (bitmap != null) ? bitmap.getWidth() : -1;
    pageHeight = (bitmap != null) ? bitmap.getHeight() : -1;
    number = (bitmap != null) ? pageNumber : -1;
    notNull = bitmap != null;
    this.number = number;
    width = pageWidth;
    height = pageHeight;
    hasBitmap = notNull;
  }

  @Override
  public final boolean equals(Object other) {
    if(this == other) {
      return true;
    } else if(!(other instanceof PageDimensions)) {
      return false;
    } else {
      PageDimensions dimensions = (PageDimensions)other;
      if(this.number != dimensions.number) {
        return false;
      } else if(this.width != dimensions.width) {
        return false;
      } else if(this.height != dimensions.height) {
        return false;
      } else {
        boolean ownHasBitmap = this.hasBitmap;
        boolean otherHasBitmap = dimensions.hasBitmap;
        return ownHasBitmap == otherHasBitmap;
      }
    }
  }

  @Override
  public final int hashCode() {
    // Uses the 31-multiplier scheme, with 1231/1237 folding in hasBitmap; for example, all -1 with
    // false gives ((-1*31-1)*31-1)*31+1237 = -29546.
    int result = this.number * 31 + this.width;
    return (result * 31 + this.height) * 31 + (this.hasBitmap?1231:1237);
  }

  @Override
  public final String toString() {
    // The label names the class PageDimensionParams and shows hasBitmap as notNull.
    return "PageDimensionParams(number=" + this.number + ", width=" + this.width + ", height=" + this.height + ", notNull=" + this.hasBitmap + ")";
  }
}
