/*
 * Draws a vertically scrolling book view. Each frame places the current tile and, when one is
 * cached, the neighbouring tile above or below it, offset by the running animation or by the drag
 * distance. It then paints divider bars onto the current tile's bitmap whenever the drawing mode
 * changes. Neighbours are read from cachedFirst or cachedLast only after fillPrevious or fillNext
 * has filled the cache through the session. Positions treat a tile's content as ending at the
 * visible height minus its contentOffset, which is where the following tile is placed.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.zalratec.books.R;
import com.zalratec.books.gui.views.reader.BookViewer;

public class VerticalPageDividerDrawer  extends PageDrawer{
    public final int dividerHeight;
    public final int dividerMargin;
    public final int dividerColor;
    public final Rect srcRect;
    public final Rect dstRect;
    /**
     * Bounds how far the last tile can be dragged up when no next tile exists. It moves at most
     * this value minus its contentOffset, not at all once contentOffset exceeds it, and a value of
     * zero or less disables the drag.
     */
    public final int dividerThreshold;
    /**
     * Mode of the previous frame (1 drag, 2 animation, 3 idle). 0 matches none of these, so after
     * construction or reset the next frame always repaints the dividers.
     */
    public int lastState;

    /**
     * Divider size, margin and colour come from resources, with the colour chosen by whether the
     * theme is DARK. The FirstLastCache passed here is the cache type getPagesCache requires.
     */
    public VerticalPageDividerDrawer(ReaderSession readerSession, BookViewer helper, PageSource pageSource, Theme theme) {
        super(readerSession, helper, new PageRenderer2(readerSession, helper, pageSource), new FirstLastCache());
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.dividerThreshold = 75;
        this.lastState = 0;
        Resources resources = helper.getResources();
        this.dividerHeight = resources.getDimensionPixelSize(R.dimen.height_page_divider_reader);
        this.dividerMargin = resources.getDimensionPixelSize(R.dimen.margin_side_page_divider_reader);
        this.dividerColor = resources.getColor(theme == Theme.DARK ? R.color.gray_page_divider_dark : R.color.gray_page_divider_bright);
    }

    @Override
    public final void reset() {
        super.reset();
        this.lastState = 0;
    }

    @Override
    public void drawPage(Canvas canvas, Paint paint, Tile tile, ScrollInfo scrollInfo) {
        BookViewer viewer = this.viewer;
        int visibleContentHeight = viewer.getVisibleContentHeight();
        int width = viewer.getWidth();
        ScrollAnimation animation = this.animation;
        boolean running = animation.running;
        // 1 = manual scroll, 2 = animation, 3 = idle
        int state = 1;
        ReaderSession session = this.session;
        Rect dstRect = this.dstRect;
        Rect srcRect = this.srcRect;
        if (running) {
            animation.updateCurrentValue();
            if (this.animation.isOpened()) {
                int tileOffset = tile.contentOffset;
                int offset = this.animation.currentValue;
                boolean forward = offset > 0;
                Tile nextTile;
                if (forward) {
                    this.pageCache.fillNext(session);
                    nextTile = this.getPagesCache().cachedLast;
                } else {
                    this.pageCache.fillPrevious(session);
                    nextTile = this.getPagesCache().cachedFirst;
                }

                if (nextTile != null) {
                    // Example: visible height 1000, offset 300 and contentOffset 100 give top 600.
                    // The current tile is drawn at -300, so its content ends at 600, where the
                    // next tile starts. A negative top means the next tile fills the view, so only
                    // it is drawn.
                    int top = visibleContentHeight - offset - tileOffset;
                    if (top < 0) {
                        this.drawTile(canvas, paint, nextTile, 0, 0);
                    } else {
                        if (forward) {
                            this.drawTile(canvas, paint, nextTile, 0, top);
                        } else {
                            this.drawTile(canvas, paint, nextTile, 0, -offset - visibleContentHeight + nextTile.contentOffset);
                        }

                        this.drawTile(canvas, paint, tile, 0, -offset);
                    }
                } else {
                    srcRect.top = 0;
                    srcRect.left = 0;
                    srcRect.right = width;
                    srcRect.bottom = visibleContentHeight;
                    dstRect.left = 0;
                    dstRect.right = width;
                    dstRect.top = -offset;
                    dstRect.bottom = -offset + visibleContentHeight;
                    Bitmap bitmap = tile.bitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        canvas.drawBitmap(tile.bitmap, srcRect, dstRect, paint);
                    }
                }
            } else {
                // Here the directions are reversed: a positive offset brings in the previous tile
                // above the current one, and a negative offset brings in the next tile below it.
                int offset = this.animation.currentValue;
                boolean forward = offset > 0;
                Tile previousTile;
                if (forward) {
                    this.pageCache.fillPrevious(session);
                    previousTile = this.getPagesCache().cachedFirst;
                } else {
                    this.pageCache.fillNext(session);
                    previousTile = this.getPagesCache().cachedLast;
                }

                if (previousTile != null) {
                    int previousOffset = previousTile.contentOffset;
                    // Once the previous tile would start below the top of the view, it is held at
                    // 0 and the current tile is placed under its content.
                    if (forward && offset - visibleContentHeight + previousOffset > 0) {
                        this.drawTile(canvas, paint, previousTile, 0, 0);
                        this.drawTile(canvas, paint, tile, 0, visibleContentHeight - previousOffset);
                    } else {
                        if (forward) {
                            this.drawTile(canvas, paint, previousTile, 0, offset - visibleContentHeight + previousOffset);
                        } else {
                            this.drawTile(canvas, paint, previousTile, 0, offset + visibleContentHeight - tile.contentOffset);
                        }

                        this.drawTile(canvas, paint, tile, 0, offset);
                    }
                } else {
                    this.drawTile(canvas, paint, tile, 0, 0);
                }
            }

            if (!this.animation.tick()) {
                this.recycleTiles();
            }

            state = 2;
        } else if (scrollInfo.scrolling) {
            // A positive value, the finger having moved down from where the drag started, pulls
            // the previous page in from above. A negative value pulls the next page up from below.
            int scrollOffset = scrollInfo.currentY - scrollInfo.startY;
            if (scrollOffset >= 0) {
                this.pageCache.fillPrevious(session);
                Tile previousTile = this.getPagesCache().cachedFirst;
                if (previousTile != null) {
                    int previousOffset = previousTile.contentOffset;
                    // Example: visible height 1000, previous contentOffset 100 and drag 400 give
                    // top -500, so the previous content ends at 400, where the current tile is
                    // drawn. A drag of 950 gives top 50, so the previous tile stays at 0 and the
                    // current one goes to 900.
                    int top = scrollOffset - visibleContentHeight + previousOffset;
                    if (top > 0) {
                        canvas.drawBitmap(previousTile.bitmap, 0.0F, 0.0F, paint);
                        canvas.drawBitmap(tile.bitmap, 0.0F, visibleContentHeight - previousOffset, paint);
                    } else {
                        canvas.drawBitmap(previousTile.bitmap, 0.0F, top, paint);
                        canvas.drawBitmap(tile.bitmap, 0.0F, scrollOffset, paint);
                    }
                } else {
                    canvas.drawBitmap(tile.bitmap, 0.0F, 0.0F, paint);
                    scrollInfo.atEdge = true;
                    this.recycleTiles();
                }
            } else {
                int tileOffset = tile.contentOffset;
                this.pageCache.fillNext(session);
                Tile nextTile = this.getPagesCache().cachedLast;
                if (nextTile != null) {
                    // Example: visible height 1000, drag -300 and contentOffset 100 give bottom
                    // 700 and top 600. The current tile fills -300 to 700, and the next tile,
                    // drawn after it, covers it from 600 down.
                    int bottom = visibleContentHeight + scrollOffset;
                    int top = bottom - tileOffset;
                    if (top < 0) {
                        canvas.drawBitmap(nextTile.bitmap, 0.0F, 0.0F, paint);
                    } else {
                        srcRect.top = 0;
                        srcRect.left = 0;
                        srcRect.right = width;
                        srcRect.bottom = visibleContentHeight;
                        dstRect.left = 0;
                        dstRect.right = width;
                        dstRect.top = scrollOffset;
                        dstRect.bottom = bottom;
                        canvas.drawBitmap(tile.bitmap, srcRect, dstRect, paint);
                        canvas.drawBitmap(nextTile.bitmap, 0.0F, top, paint);
                    }
                } else {
                    // Example with threshold 75 and contentOffset 25: a drag of -40 gives 65, so
                    // the tile follows to -40. A drag of -100 gives 125, so the tile stays at 25 -
                    // 75 = -50.
                    int threshold = this.dividerThreshold;
                    if (threshold > 0) {
                        int currentOffset = tile.contentOffset;
                        if (currentOffset <= threshold) {
                            if (currentOffset - scrollOffset <= threshold) {
                                srcRect.top = 0;
                                srcRect.left = 0;
                                srcRect.right = width;
                                srcRect.bottom = visibleContentHeight;
                                dstRect.left = 0;
                                dstRect.right = width;
                                dstRect.top = scrollOffset;
                                dstRect.bottom = scrollOffset + visibleContentHeight;
                                canvas.drawBitmap(tile.bitmap, srcRect, dstRect, paint);
                            } else {
                                canvas.drawBitmap(tile.bitmap, 0.0F, currentOffset - threshold, paint);
                            }
                        } else {
                            canvas.drawBitmap(tile.bitmap, 0.0F, 0.0F, paint);
                        }
                    } else {
                        canvas.drawBitmap(tile.bitmap, 0.0F, 0.0F, paint);
                    }
                }
            }
        } else {
            // resolveBlankPage runs twice, so a page taken from the session is itself checked
            // against the cache.
            this.drawTile(canvas, paint, this.resolveBlankPage(this.resolveBlankPage(tile)), 0, 0);
            state = 3;
        }

        // Paint the dividers onto the tile once per state change
        if (state != this.lastState) {
            this.lastState = state;
            if (tile.bitmap != null) {
                // The bars are drawn into the tile's own bitmap, so they remain on it in later
                // frames without being repainted.
                Canvas dividerCanvas = new Canvas(tile.bitmap);
                Paint dividerPaint = new Paint();
                dividerPaint.setColor(this.dividerColor);
                int margin = this.dividerMargin;
                int height = this.dividerHeight;
                float left = margin;
                float right = width - margin;
                dividerCanvas.drawRect(left, 0.0F, right, height, dividerPaint);
                int tileOffset = tile.contentOffset;
                // The lower bar ends where the tile's content ends. With visible height 1000,
                // contentOffset 100 and bar height 4, it spans 896 to 900.
                dividerCanvas.drawRect(left, visibleContentHeight - height - tileOffset, right, visibleContentHeight - tileOffset, dividerPaint);
            }
        }
    }

    public final FirstLastCache getPagesCache() {
        PageCache2 cache = this.pageCache;
        boolean isFirstLastCache = cache instanceof FirstLastCache;
        if (isFirstLastCache) {
            return (FirstLastCache) cache;
        } else {
            throw new RuntimeException("Require EpubPageDrawerPagesCache for VerticalScrollPageDrawer");
        }
    }

    /**
     * Returns the tile unchanged when both cached tiles are null, or when either cached tile has a
     * different page number, compared by absolute value. Only when every present cached tile
     * matches does it return the session's page data instead.
     */
    public final Tile resolveBlankPage(Tile tile) {
        FirstLastCache cache = this.getPagesCache();
        Tile cachedFirst = cache.cachedFirst;
        cache = this.getPagesCache();
        Tile cachedLast = cache.cachedLast;
        if (cachedFirst == null && cachedLast == null) {
            return tile;
        } else if (cachedFirst != null && Math.abs(cachedFirst.pageNumber) != Math.abs(tile.pageNumber)) {
            return tile;
        } else if (cachedLast != null && Math.abs(cachedLast.pageNumber) != Math.abs(tile.pageNumber)) {
            return tile;
        } else {
            tile = this.session.getPageData();
            return tile;
        }
    }

}
