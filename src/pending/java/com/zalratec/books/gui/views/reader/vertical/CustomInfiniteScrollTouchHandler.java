/*
 * Custom vertical infinite-scroll gesture handling, where a touch that lands during an auto scroll
 * pauses it instead of discarding it. onBeforeTouchEventProcess turns the running scroll into a
 * signed touchPoint.offsetY and stops the scroller. onTouchUp resumes that scroll if no new swipe
 * began, and shouldMovePageWithSwipe clears the pause so onSwipeEnd can start a fresh scroll from
 * the stored offset. onSwipeEnd asks the book engine for a scroll end point and mode, then starts
 * the scroller, reusing the previous duration when continuing from a paused offset.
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

public class CustomInfiniteScrollTouchHandler extends InfiniteScrollTouchHandler
{
	private static final String LOG_TAG = "CustomInfiniteScrollTouchHandler";
	
	/**
	 * Lazily set to 70% of the visible height on the first extended swipe, then cached for later
	 * swipes (height 1000 gives 700).
	 */
	private int extendedScrollDistance = 0;
	/**
	 * Duration of the last scroll started here; reused when a swipe continues from a paused offset
	 * so the speed stays the same.
	 */
	private int lastScrollDuration;
	/**
	 * True between pausing a running scroll on touch and either resuming it on touch up or
	 * starting a new swipe.
	 */
	private boolean autoScrollPaused = false;

	public CustomInfiniteScrollTouchHandler(@NonNull Context context, @NonNull BookViewer bookViewer, @NonNull ScrollCloser scrollCloser,
						@NonNull TouchPoint touchPoint)
	{
		super(context, bookViewer, scrollCloser, touchPoint);
	}

	@Override
	public void updateIsSwipingFlagOnTouchDownEvent()
	{
		// A pending paused offset keeps the swipe flag set, so the gesture counts as continuing a
		// scroll.
		touchPoint.isSwipingY = touchPoint.isSwipingY || (touchPoint.offsetY != 0);
	}

	@Override
	public boolean shouldMovePageWithSwipe(int distanceX, int distanceY)
	{
		if (Math.abs(distanceY) >= offsetForSwipeToStart)
		{
			touchPoint.isTap = false;
			touchPoint.doIt = true;
			touchPoint.isSwipingY = true;
			// A real swipe replaces the paused scroll, so touch up must not resume it.
			autoScrollPaused = false;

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
		return (touchPoint.offsetY != 0) || scrollCloser.isWorking();
	}

	@Override
	public void onBeforeTouchEventProcess()
	{
		if (scrollCloser.isWorking() && !isInSwitchPageWhileSelectingArea)
		{
			// Pause the running auto scroll and keep its current position as the touch offset
			boolean isDown = scrollCloser.isWorkWithNext();
			// The sign follows the scroller's direction: positive when isWorkWithNext is true,
			// negative otherwise.
			touchPoint.offsetY = scrollCloser.getCurrentPoint() * (isDown == true ? 1 : -1);
			scrollCloser.stopAndCancel(true);
			autoScrollPaused = true;
		}
	}

	@Override
	public void onTouchUp(@NonNull MotionEvent event,
							 @NonNull AlBookEng alBookEng,
							 @NonNull Book book,
							 int offsetX,
							 int offsetY,
							 boolean isInAutoScrollingState)
	{
		// The caller's auto-scroll flag is replaced by the pause state.
		super.onTouchUp(event, alBookEng, book, offsetX, offsetY, autoScrollPaused);
		if (autoScrollPaused)
		{
			autoScrollPaused = false;
			scrollCloser.resume();
		}
		// Cleared after the base handling so the next gesture starts with no paused offset.
		touchPoint.offsetY = 0;
	}

	@Override
	public void drawTapZones(@NonNull Canvas canvas, @NonNull Paint paint)
	{

	}

	@Override
	public synchronized void onSwipeEnd(@NonNull Book book, @NonNull AlBookEng alBookEng, int distanceX, int distanceY)
	{
		final int visibleContentHeight = bookViewer.getVisibleContentHeight();
		if (touchPoint.doIt && touchPoint.isSwipingY && (0 != distanceY) && visibleContentHeight > 0)
		{
			// The pair gives a line that yields 600 at the visible height and 3000 at 1/25 of it;
			// with height 1000, A = 2400 / (40 - 1000) = -2.5 and B = 600 + 2500 = 3100.
			if (0.f == scrollTimeCalculateKoefA || 0.f == scrollTimeCalculateKoefB)
			{
				scrollTimeCalculateKoefA = 2400.f / (((float) visibleContentHeight / 25.f) - (float) visibleContentHeight);
				scrollTimeCalculateKoefB = 600.f - scrollTimeCalculateKoefA * (float) visibleContentHeight;
			}

			// True when the swipe moves the same way as the paused offset's sign, e.g. finger
			// moving down with offsetY > 0.
			boolean returnAfterDirUp = touchPoint.offsetY != 0 && ((touchPoint.last_y > touchPoint.start_y && touchPoint.offsetY > 0) || (touchPoint.last_y < touchPoint.start_y && touchPoint.offsetY < 0));
			long time = System.currentTimeMillis() - touchPoint.startTouchTimestamp;
			// Extended scroll is a quick fling: under 300 ms, at least 50 px, and not while
			// selecting text.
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

			int timeSwipe;

			timeSwipe = (lastScrollDuration > 0) && (touchPoint.offsetY != 0) ? lastScrollDuration : 0;

			// Downward finger movement; allowed only away from read position 0 unless a paused
			// offset is pending.
			if (touchPoint.last_y > touchPoint.start_y && (book.getReadPosition() != 0 || touchPoint.offsetY != 0))
			{
				// Swipe distance minus paused offset; distanceY 400 with offsetY -100 gives 500,
				// plus 700 extension makes 1200.
				int startShift = distanceY - touchPoint.offsetY;
				int swipeShift = startShift + nominalScrollDistance;

				if (touchPoint.offsetY != 0 && !returnAfterDirUp && swipeShift > visibleContentHeight)
				{
					// With a pending offset, a shift beyond one screen drops the extension; 1200 >
					// 1000 falls back to 500.
					swipeShift -= nominalScrollDistance;
				}

				int scrollEndPoint;
				int mode;
				// The swipe undoes at least the whole paused offset, so the scroll returns to 0
				// with mode -3.
				if (returnAfterDirUp && (Math.abs(touchPoint.offsetY) >= Math.abs(distanceY)))
				{
					scrollEndPoint = 0;
					mode = -3;
				}
				else
				{
					alBookEng.getScrollShift(false,
							swipeShift,
							endpoint,
							i,
							false);

					mode = i.value;
					scrollEndPoint = endpoint.value;

					boolean needTurnPage = (Math.abs(scrollEndPoint) >= visibleContentHeight)
							&& !((distanceY < 0) && (touchPoint.offsetY > 0) && isExtendedScrollPermitted);
					if (needTurnPage)
					{
						mode = -1;
					}
				}

				timeSwipe = timeSwipe == 0 ? calculateAutoScrollDuration(scrollEndPoint) : timeSwipe;

				// Starts only when idle; lastScrollDuration is updated only for a scroll that
				// actually starts.
				if (!scrollCloser.isWorking())
				{
					scrollCloser.start(false,
							startShift,
							scrollEndPoint,
							visibleContentHeight,
							mode,
							timeSwipe);
					lastScrollDuration = timeSwipe;
				}

			}
			else if (touchPoint.last_y < touchPoint.start_y)
			{
				int startShift = -distanceY + touchPoint.offsetY;
				int swipeShift;

				boolean doTurn = true;
				if (book.isOnTheLastPage())
				{
					int pageUnderSpace = bookViewer.getFreeSpaceUnderCurrentPage();
					// On the last page, only the space still missing up to lastPageBottomOffset is
					// scrolled; free 30 with offset 100 scrolls 70 plus the paused offset,
					// otherwise nothing scrolls.
					if (pageUnderSpace >= 0 && pageUnderSpace < lastPageBottomOffset)
					{
						int bottomThickness = lastPageBottomOffset - pageUnderSpace;
						startShift = bottomThickness + touchPoint.offsetY;
					}
					else
					{
						doTurn = false;
					}
					swipeShift = startShift;
				}
				else
				{
					swipeShift = startShift + nominalScrollDistance;
					if (touchPoint.offsetY != 0 && !returnAfterDirUp && Math.abs(swipeShift) > visibleContentHeight)
					{
						swipeShift -= nominalScrollDistance;
					}
				}

				if (doTurn)
				{
					alBookEng.getScrollShift(true,
							swipeShift,
							endpoint,
							i,
							false);

					int mode = i.value;

					// An end point of at least a full screen means moving to the next page, mode
					// -2.
					boolean needTurnPage = (endpoint.value >= visibleContentHeight);
					if (needTurnPage)
					{
						mode = -2;
					}

					timeSwipe = timeSwipe == 0 ? calculateAutoScrollDuration(endpoint.value) : timeSwipe;
					if (!scrollCloser.isWorking())
					{
						scrollCloser.start(true,
								startShift,
								endpoint.value,
								visibleContentHeight,
								mode,
								timeSwipe);
						lastScrollDuration = timeSwipe;
					}
				}
			}
		}
		// Cleared in every case so the next touch down starts unflagged.
		touchPoint.isSwipingY = false;
		bookViewer.postInvalidate();
	}
}
