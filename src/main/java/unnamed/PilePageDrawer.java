/*
 * Drawing base for horizontal page turns in which the lower page stays in place and fades. The two
 * shift callbacks of the base drawer land here. They work out the lower page's alpha from
 * spaceBetweenPages and the viewer's width through the abstract getLowerPageAlpha(int, int), then
 * pass it to the subclass's abstract draw methods as an extra argument. getLowerPageAlpha(float)
 * maps a fraction onto the range from MAX_ALPHA down to MIN_LOWER_PAGE_ALPHA.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.gui.views.reader.horizontal.HorizontalThumbPageDrawer;

/**
 * Base of the "pile" drawers: one page lies still under the other and its alpha follows the swipe.
 * Subclasses say how far the swipe has got (getLowerPageAlpha) and draw the two pages.
 */
public abstract class PilePageDrawer extends HorizontalThumbPageDrawer {
    // The lower page's alpha at the far end of the swipe.
    public static final int MIN_LOWER_PAGE_ALPHA = 50;

    public PilePageDrawer(@NonNull Book book,
                          @NonNull BookViewer bookViewer,
                          @Nullable Interpolator animateToPointInterpolator) {
        super(book, bookViewer, animateToPointInterpolator);
    }

    /**
     * The overridden next-page callback below is named ...Horizontal, so this is a separate
     * method; it gets the same arguments plus the alpha already worked out.
     */
    public abstract void drawWithNextPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                             @NonNull AlBitmap currentPageBitmap,
                                                             @NonNull AlBitmap nextPageBitmap,
                                                             int spaceBetweenPages, int alphaOfCurrentPageWhileSwipe,
                                                             @NonNull TouchPoint touchPoint);

    /**
     * It has the same name as the overridden previous-page callback, but the extra int makes it an
     * overload picked by argument count.
     */
    public abstract void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                                 @NonNull AlBitmap currentPageBitmap,
                                                                 @NonNull AlBitmap previousPageBitmap,
                                                                 int spaceBetweenPages, int alphaOfCurrentPageWhileSwipe,
                                                                 @NonNull TouchPoint touchPoint);

    /**
     * Both callbacks below pass the viewer's width as maxOffset and spaceBetweenPages just as the
     * base drawer handed it in.
     */
    public abstract int getLowerPageAlpha(int spaceBetweenPages, int maxOffset);

    /**
     * 0 gives the full alpha, 1 the minimum: 0.5 gives 255 - 205 / 2 = 153 (rounded).
     */
    public int getLowerPageAlpha(float percentOfAnimation) {
        // Fractions outside 0..1 are not clamped: 1.2 gives 255 - 246 = 9, below the minimum.
        return Math.round(MAX_ALPHA - (MAX_ALPHA - MIN_LOWER_PAGE_ALPHA) * percentOfAnimation);
    }

    @Override
    public void drawWithNextPageShiftedHorizontal(@NonNull Canvas canvas, @NonNull Paint paint,
                                                  @NonNull AlBitmap currentPageBitmap,
                                                  @NonNull AlBitmap nextPageBitmap,
                                                  int spaceBetweenPages,
                                                  @NonNull TouchPoint touchPoint) {
        // The alpha is worked out again on every draw call, so it follows the swipe frame by frame
        // and reads the viewer's current width each time.
        drawWithNextPageShiftedHorizontally(canvas, paint, currentPageBitmap, nextPageBitmap, spaceBetweenPages,
                getLowerPageAlpha(spaceBetweenPages, bookViewer.getWidth()), touchPoint);
    }

    @Override
    public void drawWithPreviousPageShiftedHorizontally(@NonNull Canvas canvas, @NonNull Paint paint,
                                                        @NonNull AlBitmap currentPageBitmap,
                                                        @NonNull AlBitmap previousPageBitmap,
                                                        int spaceBetweenPages,
                                                        @NonNull TouchPoint touchPoint) {
        // The same path as the next page, with the previous page's bitmap.
        drawWithPreviousPageShiftedHorizontally(canvas, paint, currentPageBitmap, previousPageBitmap, spaceBetweenPages,
                getLowerPageAlpha(spaceBetweenPages, bookViewer.getWidth()), touchPoint);
    }
}
