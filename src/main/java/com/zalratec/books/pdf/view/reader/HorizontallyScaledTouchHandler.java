/*
 * Handles touch and zoom motion for horizontally laid out pages in scaled mode. It builds on
 * OnPageTouchEventHandlerPdf for touch tracking. Its ScaledDrawManager moves the scaled content
 * and decides when the view needs centring, and its ScaledScrollCloser animates whole or partial
 * page scrolls along the x axis. Finger moves feed offsets to the draw manager, and swipe ends
 * stop automatic motion and may re-centre. The zoom and centring animations are run by
 * ZoomHandlerDefaults with this handler passed in.
 */
package com.zalratec.books.pdf.view.reader;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.TouchPoint;
import com.zalratec.books.pdf.drawer.ScaledDrawManager;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.pdf.engine.IZoomHandler;

import org.jetbrains.annotations.NotNull;

import unnamed.ZoomHandlerDefaults;

public class HorizontallyScaledTouchHandler extends OnPageTouchEventHandlerPdf implements IZoomHandler
{
	public HorizontallyScaledTouchHandler(@NonNull final Context applicationContext,
										  @NonNull final BookViewer pdfViewer,
										  @NonNull final ScaledScrollCloser scaledImageScrollCloser,
										  @NonNull final TouchPoint touchPoint,
										  final float scrollSensitiveRatioForLongTapMin,
										  final float scrollSensitiveRatioForLongTapMax,
										  @Nullable final BookViewer.OnAcrossSwipeListener onAcrossSwipeListener,
										  @NonNull final ScaledDrawManager scaledDrawManager,
										  @Nullable final ICompletionEventListener completionEventListener)
	{
		super(applicationContext, pdfViewer, scaledImageScrollCloser, touchPoint, onAcrossSwipeListener, scaledDrawManager, completionEventListener, scrollSensitiveRatioForLongTapMin, scrollSensitiveRatioForLongTapMax);
	}

	/**
	 * Centres only when the draw manager is ready, no scroll is running and the pages are
	 * unscaled. Even then it centres only if the vertical position is off, or if on the zero page
	 * the horizontal position is off with the page's left edge above 0. In every other case any
	 * running auto-centring is stopped.
	 */
	@Override
	public void checkAutoMotion()
	{
		final Point destPoint = getDestPointForAutoCenter();

		if (drawManager.isReadyToWork() && !scrollCloser.isWorking()
				&& drawManager.isNotScaled()
				&& (drawManager.needCenterByY(destPoint.y)
				|| (drawManager.isZeroPage() && drawManager.needCenterByX(destPoint.x) && drawManager.getLeftOfCurrentPage() > 0)))
		{
			startAutoCenteringIfNeed(drawManager.getCenterPoint(), destPoint);
		}
		else
		{
			getScaleController().onStopAutoCentering();
		}
	}

	@Override
	public Point getDestPointForAutoCenter()
	{
		// The target is the middle of the viewer's width and visible content height; a 1080-wide
		// view with 1800 px of visible content gives (540, 900).
		return new Point(bookViewer.getWidth() / 2, bookViewer.getVisibleContentHeight() / 2);
	}

	@Override
	@NotNull
	public Point getLastTouch()
	{
		return new Point(touchPoint.last_x, touchPoint.last_y);
	}

	@Override
	@NotNull
	public ScaledDrawManager getScaleController()
	{
		return drawManager;
	}

	/**
	 * The cast throws ClassCastException if the closer is another type; the scroll methods below
	 * check with instanceof instead.
	 */
	@Override
	@NotNull
	public ScaledScrollCloser getZoomScrollCloser()
	{
		return (ScaledScrollCloser) scrollCloser;
	}

	@Override
	public void onActionMove()
	{
		final Book book = bookViewer.book;

		// Moves are ignored while the viewer has no book.
		if (book != null)
		{
			drawManager.evalScaleOffsetMotion(touchPoint, book, getZoomScrollCloser(), isHorizontal());
		}
	}

	@Override
	public void onSwipeEnd(@NonNull final Book book, @NonNull final IBookEngine engine, final int deltaX, final int deltaY)
	{
		stopAutoMotion(book);
		// A drag of the unscaled pages (a tap moves under 10 px) ends with the page it left
		// current centred, where a turn puts it.
		if (touchPoint.getDeltaX() >= 10 && drawManager.isNotScaled() && !scrollCloser.isWorking())
		{
			startAutoCenteringIfNeed(drawManager.getCenterPoint(), getDestPointForAutoCenter());
		}

		// The viewer is redrawn after every swipe end, whether or not centring started.
		bookViewer.postInvalidate();
	}

	@Override
	public void scrollToNextPage(@NonNull final Book upToDatePdfDocument)
	{
		if (bookViewer.getWidth() > 0 && scrollCloser instanceof ScaledScrollCloser)
		{
			final ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) scrollCloser;

			// Nothing scrolls at the last page.
			if (bookViewer.getWidth() > 0 && !this.scrollCloser.isWorking() && upToDatePdfDocument.getNextPage() != null)
			{
				// Scrolls from the current page's right edge to x 0.
				scaledScrollCloser.startScrollPage(drawManager.getRightOfCurrentPage(), 0, true);
			}
		}
	}

	@Override
	public void scrollToNextPagePartly(@NonNull final Book upToDatePdfDocument)
	{
		if (bookViewer.getWidth() > 0 && scrollCloser instanceof ScaledScrollCloser)
		{
			final ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) scrollCloser;

			if (bookViewer.getWidth() > 0 && !this.scrollCloser.isWorking())
			{
				// Moves by one partial screen width from the right edge, without checking for a
				// next page. A right edge of 1000 and a partial width of 300 (or -300, since its
				// absolute value is taken) scroll from 1000 to 700.
				final int dest = drawManager.getRightOfCurrentPage() - Math.abs(drawManager.getPartlyScreenWidth());
				scaledScrollCloser.startScrollPage(drawManager.getRightOfCurrentPage(), dest, true);
			}
		}
	}

	@Override
	public void scrollToPreviousPage(@NonNull final Book upToDatePdfDocument)
	{
		if (bookViewer.getWidth() > 0 && scrollCloser instanceof ScaledScrollCloser)
		{
			final ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) scrollCloser;

			if (bookViewer.getWidth() > 0 && !this.scrollCloser.isWorking())
			{
				// Nothing scrolls at the first page. Left -100 and left-page left -900 scroll from
				// -100 to 800; a narrow left page (the cover beside a spread) on to its centred place.
				final AlBitmap prevPage = upToDatePdfDocument.getPreviousPage();

				if (prevPage != null)
				{
					final int startX = drawManager.getLeftOfCurrentPage();
					final int endX = startX + Math.abs(drawManager.getLeftOfLeftPage(prevPage))
							+ drawManager.getHorizontalCenterOffset(prevPage, drawManager.getCanvasWidth());
					scaledScrollCloser.startScrollPage(startX, endX, false);
				}
			}
		}
	}

	@Override
	public void scrollToPreviousPagePartly(@NonNull final Book book)
	{
		if (bookViewer.getWidth() > 0 && scrollCloser instanceof ScaledScrollCloser)
		{
			final ScaledScrollCloser scaledScrollCloser = (ScaledScrollCloser) scrollCloser;

			if (bookViewer.getWidth() > 0 && !this.scrollCloser.isWorking())
			{
				// Unlike the partial forward scroll, this needs a previous page. A left edge of
				// -500 with a partial width of 300 scrolls from -500 to -200.
				final AlBitmap prevPage = book.getPreviousPage();

				if (prevPage != null)
				{
					final int startX = drawManager.getLeftOfCurrentPage();
					final int endX = startX + Math.abs(drawManager.getPartlyScreenWidth());
					scaledScrollCloser.startScrollPage(startX, endX, false);
				}
			}
		}
	}

	/**
	 * The zoom, centring and stop methods below each hand this handler to ZoomHandlerDefaults.
	 */
	@Override
	public void gotoDefaultScale(Point point)
	{
		ZoomHandlerDefaults.gotoDefaultScale(this, point);
	}

	@Override
	public boolean isHorizontal()
	{
		// Always horizontal; onActionMove passes this value to the draw manager.
		return true;
	}

	@Override
	public void startAutoCenteringIfNeed(Point startPoint, Point destPoint)
	{
		ZoomHandlerDefaults.startAutoCenteringIfNeed(this, startPoint, destPoint);
	}

	@Override
	public void startAutoScaleByStep(boolean zoomIn)
	{
		ZoomHandlerDefaults.startAutoScaleByStep(this, zoomIn);
	}

	@Override
	public void startAutoScaling(float targetScale, Point symmetryPoint, boolean needAutoCentering, Point gotoTranslate)
	{
		ZoomHandlerDefaults.startAutoScaling(this, targetScale, symmetryPoint, needAutoCentering, gotoTranslate);
	}

	@Override
	public void stopAutoMotion(Book book)
	{
		ZoomHandlerDefaults.stopAutoMotion(this, book);
	}
}
