/*
 * Basic vertical infinite-scroll gesture handling, where a swipe is ignored while an auto scroll
 * runs and no partial position carries over between gestures. shouldMovePageWithSwipe marks a
 * vertical swipe only when the scroller is idle and the threshold is met. onSwipeEnd then asks the
 * book engine for the end point and mode of the scroll and starts the scroller once, in the
 * swipe's direction. Fast flings add a cached extra distance of 70% of the visible height.
 */
package com.zalratec.books.gui.views.reader.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.view.MotionEvent;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlIntHolder;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.gui.views.reader.BookViewer;
import com.zalratec.books.gui.views.reader.ScrollCloser;
import com.zalratec.books.gui.views.reader.TouchPoint;

public class SimpleInfiniteScrollTouchHandler extends InfiniteScrollTouchHandler
{
	private static final String LOG_TAG = "SimpleInfiniteScrollTouchHandler";

	/**
	 * Computed on the first extended swipe as 70% of the visible height and kept afterwards.
	 */
	private int extendedScrollDistance = 0;

	public SimpleInfiniteScrollTouchHandler(@NonNull Context context, @NonNull BookViewer bookViewer, @NonNull ScrollCloser scrollCloser,
						@NonNull TouchPoint touchPoint)
	{
		super(context, bookViewer, scrollCloser, touchPoint);
	}

	@Override
	public void updateIsSwipingFlagOnTouchDownEvent()
	{
		// No state carries over from earlier gestures, so every touch starts unflagged.
		touchPoint.isSwipingY = false;
	}

	@Override
	public boolean shouldMovePageWithSwipe(int distanceX, int distanceY)
	{
		// While a scroll is running, further movement never starts a new swipe.
		if ((!scrollCloser.isWorking()) && (Math.abs(distanceY) >= offsetForSwipeToStart))
		{
			touchPoint.isTap = false;
			touchPoint.doIt = true;
			touchPoint.isSwipingY = true;

			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean isInAutoScrollingState()
	{
		return scrollCloser.isWorking();
	}

	@Override
	public void onTouchUp(@NonNull MotionEvent event,
			 @NonNull AlBookEng alBookEng,
			 @NonNull Book book,
			 int offsetX,
			 int offsetY,
			 boolean isInAutoScrollingState)
	{
		// The scroller's current state replaces the caller's auto-scroll flag.
		super.onTouchUp(event, alBookEng, book, offsetX, offsetY, scrollCloser.isWorking());
	}

	@Override
	public void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint)
	{

	}

	@Override
	public synchronized void onSwipeEnd(@NonNull Book book, @NonNull AlBookEng alBookEng, int distanceX, int distanceY)
	{
		final int visibleContentHeight = bookViewer.getVisibleContentHeight();

		if (touchPoint.doIt && touchPoint.isSwipingY && (0 != distanceY) && (visibleContentHeight > 0))
		{
			if (0.f == scrollTimeCalculateKoefA || 0.f == scrollTimeCalculateKoefB)
			{
				// Line through 600 at the visible height and 3000 at 1/25 of it; height 1000 gives
				// A = -2.5 and B = 3100.
				scrollTimeCalculateKoefA = 2400.f / (((float) visibleContentHeight / 25.f) - (float) visibleContentHeight);
				scrollTimeCalculateKoefB = 600.f - scrollTimeCalculateKoefA * (float) visibleContentHeight;
			}

			long time = System.currentTimeMillis() - touchPoint.startTouchTimestamp;
			// Quick flings (under 300 ms, at least 50 px, not selecting) get the extra distance.
			boolean isExtendedScrollPermitted = !isInSelectingMode() &&
					(time < 300) && (Math.abs(distanceY) >= 50);
			int nominalScrollDistance = 0;
			if (isExtendedScrollPermitted)
			{
				if (extendedScrollDistance == 0)
					extendedScrollDistance = Math.round(0.7f * (float) visibleContentHeight);
				nominalScrollDistance = extendedScrollDistance;
			}


			AlIntHolder i = new AlIntHolder(0);
			AlIntHolder endpoint = new AlIntHolder(visibleContentHeight);

			// Downward movement toward earlier text, skipped at read position 0.
			if (touchPoint.last_y > touchPoint.start_y && book.getReadPosition() != 0)
			{
				// Distance 200 with the extension 700 asks the engine for 900.
				int shift = distanceY + nominalScrollDistance;
				alBookEng.getScrollShift(false,
						shift,
						endpoint,
						i,
						false);

				int mode = i.value;

				// The engine's end point reaching a full screen means turning to the previous
				// page, mode -1.
				boolean needTurnPage = (Math.abs(endpoint.value) >= visibleContentHeight);
				if (needTurnPage)
				{
					mode = -1;
				}

				int timeSwipe = calculateAutoScrollDuration(endpoint.value);

				new StringBuilder("onTouchUp_PREV: touchPoint.offsetY = ").append(touchPoint.offsetY)
						.append("; distanceY = ").append(distanceY).append("; endPoint = ").append(endpoint.value)
						.append("; shift = ").append(shift).append("; newPos = ").append(mode)
						.append("; isExtendedScroll = ").append(isExtendedScrollPermitted)
						.append("; duration = ").append(timeSwipe);
				// The scroll starts from the raw swipe distance and is measured against the full
				// view height, not the visible content height.
				if (!scrollCloser.isWorking())
					scrollCloser.start(false,
						distanceY,
						endpoint.value,
						bookViewer.getHeight(),
						needTurnPage && !isExtendedScrollPermitted ? -1 : mode,
						timeSwipe);
			}
			else if (touchPoint.isSwipingY && touchPoint.last_y < touchPoint.start_y)
			{
				int shift = -distanceY;
				int startShift;
				boolean doTurn = true;

				if (book.isOnTheLastPage())
				{
					int pageUnderSpace = bookViewer.getFreeSpaceUnderCurrentPage();
					// At the end of the book only the remaining gap up to lastPageBottomOffset is
					// scrolled, with no extension; free space 30 with offset 100 gives 70, and
					// with no gap nothing scrolls.
					if (pageUnderSpace >= 0 && pageUnderSpace < lastPageBottomOffset)
					{
						int bottomThickness = lastPageBottomOffset - pageUnderSpace;
						shift = bottomThickness;
					}
					else
					{
						doTurn = false;
					}
					startShift = shift;
				}
				else
				{
					// The start uses the raw swipe distance while the engine gets it plus the
					// extension.
					startShift = shift;
					shift = -distanceY + nominalScrollDistance;
				}

				if (doTurn)
				{
					alBookEng.getScrollShift(true,
							shift,
						endpoint,
						i,
						false);

					int mode = i.value;


					// A full screen or more means advancing to the next page, mode -2.
					boolean needTurnPage = (endpoint.value >= visibleContentHeight);
					if (needTurnPage)
					{
						mode = -2;
					}

					int timeSwipe = calculateAutoScrollDuration(endpoint.value);

					// Starts only if no other scroll began in the meantime.
					if (!scrollCloser.isWorking())
					{
						scrollCloser.start(true,
								startShift,
								endpoint.value,
								bookViewer.getHeight(),
								mode,
								timeSwipe);
					}
				}
			}
		}
		bookViewer.postInvalidate();
	}
}
