/*
 * Wraps a book-rendering engine in one object that holds the reading position, page size, chapter
 * list, bookmarks, quotes and search state. Navigation methods go through performGoto, which asks
 * the engine to move. It then calls updateReadPosition to copy the engine's page range into the
 * nullable position fields and into BookInfo, and publishes statistic and page-switch events on
 * RxJava subjects. Quotes are kept twice: as Quote objects and as engine bookmarks that are handed
 * to the engine with updateBookmarks. For PDF books a visible page number set through
 * setVisiblePageNumber overrides the stored read position while it is non-negative. Many engine
 * calls and position reads are synchronized on this object.
 */
package com.zalratec.books.data.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneContent;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.zalratec.books.App;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.interactors.statistic.StatisticReadPositionChangeEvent;
import com.zalratec.books.pdf.engine.IBookEngine;
import com.zalratec.books.utils.StatisticsHelper;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlBookmarkPositionComparator;
import unnamed.QuotePositionComparator;
import unnamed.DebugLog;

public class Book {

    public final static int SINGLE_PAGE_POSITIONS_COUNT = 500;

    @NonNull
    public final BookInfo bookInfo;
    @NonNull
    public final ArrayList<Bookmark> bookmarks = new ArrayList<>();
    @NonNull
    public final ArrayList<Quote> quotes = new ArrayList<>();
    @NonNull
    public final ArrayList<AlOneBookmark> engineBookmarks = new ArrayList<>();
    /**
     * Stack of earlier positions that the jump methods push onto and returnBackInNavigationHistory
     * pops from.
     */
    @NonNull
    public final NavigationHistoryController navigationHistory = new NavigationHistoryController(10);
    /**
     * Filled by the engine in updateReadPosition; its isFirstPage and isLastPage flags drive
     * getReadPercentage and isOnTheLastPage.
     */
    @NonNull
    public final AlCurrentPosition currentPosition = new AlCurrentPosition();
    public IBookEngine bookEngine;
    public AlBookProperties bookProperties;
    public boolean verticalScrollMode;
    @NonNull
    public final ArrayList<AlOneContent> chapters = new ArrayList<>();
    public int pageWidth;
    public int pageHeight;
    /**
     * Null until the first successful updateReadPosition; the synchronized getters turn null into
     * -1, so callers see -1 for an unknown position.
     */
    public @Nullable
    Integer readPosition;
    public @Nullable Integer pageEndPosition;
    /**
     * Starts at -1 and is overwritten from the engine's page counters on each successful position
     * update.
     */
    public @Nullable Integer documentPageNumber = -1;
    public @Nullable Integer documentPagesCount = -1;
    /**
     * A value of -1 means unset. A value of 0 or more replaces readPosition in getReadPosition and
     * documentPageNumber in getActualPageNumber, and the navigation methods reset it before
     * moving.
     */
    @NonNull
    public Integer visiblePageNumber = -1;
    public boolean opened = false;
    /**
     * Passed to loadChapters by loadBookProperties, so it must be set before properties are loaded
     * to affect the chapter list.
     */
    public boolean filterContent = false;
    @NonNull
    public String lastSearchedText = "";
    /**
     * Page range seen by the last scan in getBookmarkByPosition, used to skip rescanning while the
     * page has not changed.
     */
    public int cachedReadPosition;
    public int cachedPageEndPosition;

    /**
     * A BehaviorSubject replays its latest event to new subscribers, while the two PublishSubjects
     * only deliver events emitted after subscription. performGoto feeds all three.
     */
    public BehaviorSubject<StatisticReadPositionChangeEvent> statisticPageSwitchEvents = BehaviorSubject.create();
    public PublishSubject<ReadProgressInfo> pageSwitchEvents = PublishSubject.create();
    public PublishSubject<Integer> statisticCheckEvents = PublishSubject.create();

    public Book(@NonNull BookInfo bookInfo, @NonNull IBookEngine bookEngine) {
        this.bookInfo = bookInfo;
        this.bookEngine = bookEngine;
    }

    /**
     * Rounds to the nearest whole percent using double arithmetic, so large values do not
     * overflow: size 2000 with position 500 gives 25, size 3 with position 2 gives 66.67 rounded
     * to 67. Null or non-positive inputs give 0.
     */
    public static int getReadPositionPercent(@Nullable Integer size, @Nullable Integer readPosition) {
        if ((size == null) || (readPosition == null) || (size <= 0) || (readPosition <= 0)) {
            return 0;
        }
        return (int) Math.round(((double) readPosition / size * 100.0));
    }

    /**
     * Duplicates are detected by id only, so a quote whose id is null is never treated as already
     * present.
     */
    public final void addQuote(Quote quote) {
        boolean quoteExists = false;
        for (Quote q : quotes) {
            if (q.getId() != null && quote.getId() != null && q.getId().equals(quote.getId())) {
                quoteExists = true;
                break;
            }
        }
        if (!quoteExists) {
            DebugLog.startMessage("addQuote id = ").append(quote.getId()).append(" text = ").append(quote.getSelectedText())
                    .append(" size = ").append(quotes.size()).toString();
            quotes.add(quote);
            // Both lists are re-sorted by position after every insert, and the whole engine list
            // is resent so the engine's markers match the quotes.
            Collections.sort(quotes, QuotePositionComparator.INSTANCE);
            engineBookmarks.add(createEngineBookmark(quote));
            Collections.sort(engineBookmarks, AlBookmarkPositionComparator.INSTANCE);
            getBookEngine().updateBookmarks(engineBookmarks);
        }
    }

    /**
     * Возвращает количество символов цитаты, входящих
     * в текст текущей страницы читаемой книги.
     */
    public final int getQuotePageOverlap(@NonNull Quote quote) {
        // Clips the quote to the current page range. With a page of 100..200 and a quote of
        // 150..260, left is max(150, 100) = 150 and right is min(260, 200) = 200, giving 50. A
        // quote lying wholly off the page gives a negative number, for example 300..350 gives 200
        // - 300 = -100.
        int readPosition = getReadPosition();
        int pageEndPosition = getPageEndPosition();
        // An unknown position (-1) or an empty or inverted page range means no overlap can be
        // measured.
        if (readPosition < 0 || pageEndPosition < 0 || readPosition >= pageEndPosition) {
            return 0;
        }
        int visibleQuotePositionLeft = Math.max(quote.getPosition(), readPosition);
        int visibleQuotePositionRight = Math.min(quote.getEndPosition(), pageEndPosition);
        return visibleQuotePositionRight - visibleQuotePositionLeft;
    }

    @NonNull
    public final AlOneBookmark createEngineBookmark(@NonNull Quote quote) {
        AlOneBookmark engineBookmark = new AlOneBookmark();
        engineBookmark.pos_start = quote.getPosition();
        engineBookmark.pos_end = quote.getEndPosition();
        engineBookmark.tp = EngBookMyType.TAL_BOOKMARK_TYPE.CITE;
        engineBookmark.text = quote.getUserComment();
        // The colour is chosen by enum ordinal: 1 maps to purple, 2 to yellow, and any other
        // ordinal, including 0, to blue.
        switch (quote.getQuoteColor().ordinal()) {
            case 1:
                engineBookmark.color = EngBookMyType.TAL_BOOKMARK_COLOR.PURPLE;
                break;
            case 2:
                engineBookmark.color = EngBookMyType.TAL_BOOKMARK_COLOR.YELLOW;
                break;
            default:
                engineBookmark.color = EngBookMyType.TAL_BOOKMARK_COLOR.BLUE;
                break;
        }

        return engineBookmark;
    }

    public void clearNavigationHistory() {
        navigationHistory.clearNavigationHistory();
    }

    public void clearSearchResults() {
        // Emptying the text makes isSearchResultsMarked return false, and passing null to the
        // engine clears its search.
        lastSearchedText = "";
        bookEngine.findText(null);
    }

    public synchronized boolean close() {
        // The flag is cleared before the engine is asked to close, so the book counts as closed
        // even when closeBook returns non-zero.
        opened = false;
        boolean success = bookEngine.closeBook() == 0;
        if (!success) {
            bookInfo.getFilePath();
        }

        return success;
    }

    /**
     * @return True if book properties were retrieved, false otherwise.
     */
    public synchronized boolean loadBookProperties() {
        boolean success = true;
        // The engine gets the current page number and page size before it is asked for properties.
        bookEngine.setNewScreenSize(getActualPageNumber(), pageWidth, pageHeight);
        try {
            bookProperties = bookEngine.getBookProperties(true);
        } catch (Exception e) {
            bookProperties = null;

            StatisticsHelper statisticsHelper = new StatisticsHelper();
            statisticsHelper.logError("Ошибка при извлечении свойств книги", bookInfo, e);

            throw e;
        }
        if (bookProperties != null) {
            if (bookInfo.useBookInfoFromFile()) {
                // Authors are copied even when the engine reports none, while the title is copied
                // only when present.
                bookInfo.setAuthors(bookProperties.authors);
            }
            if (bookProperties.title != null && bookInfo.useBookInfoFromFile()) {
                bookInfo.setTitle(bookProperties.title);
            }
            loadChapters(filterContent);
        } else {
            success = false;
        }
        // Runs whether or not properties were found; the return value depends only on the
        // properties.
        updateReadPosition();
        return success;
    }

    public void loadBookmarks(@Nullable IBookInfoStorage bookInfoStorage) {
        // Cleared first, so a null storage or a null result leaves an empty list.
        // getBookmarkByPosition stops at the first bookmark beyond the page end, so this list is
        // expected in ascending position order.
        bookmarks.clear();
        if (bookInfoStorage != null) {
            List<Bookmark> loadedBookmarks = bookInfoStorage.loadBookmarks(bookInfo.getId());
            if (loadedBookmarks != null) {
                bookmarks.addAll(loadedBookmarks);
            }
        }
    }

    public void loadQuotes(@Nullable IBookInfoStorage bookInfoStorage) {
        // Only the Quote list is reloaded; the engine markers are rebuilt separately by
        // refreshQuotesTextMarkers.
        quotes.clear();
        if (bookInfoStorage != null) {
            List<Quote> loadedQuotes = bookInfoStorage.loadQuotes(bookInfo.getId());
            if (loadedQuotes != null) {
                quotes.addAll(loadedQuotes);
            }
        }
    }

    /**
     * @return True if the text is found, false otherwise.
     */
    public synchronized boolean findText(@NonNull String text) {
        boolean success = false;
        // Nothing is sent to the engine for an empty string or a closed book. The engine reports a
        // match with 0, and a failed search keeps the previous lastSearchedText.
        if (isOpened() && text.length() > 0) {
            final int result = bookEngine.findText(text);
            success = (result == 0);
            if (success) {
                lastSearchedText = text;
            }
        }
        return success;
    }

    /**
     * @param directionType See {@link EngBookMyType.TAL_GOTOCOMMAND}
     * @return True if the movement to the specified page was successful,
     * false otherwise.  Even if true is returned, you must call the corresponding
     * getter method to re-receive all the information of the current page.
     */
    public final boolean performGoto(IBookEngine bookBookEngine, EngBookMyType.TAL_GOTOCOMMAND directionType,
                                ReadProgressInfo progressInfo, boolean switchPageInNextThread) {
        synchronized (this) {
            int result = -1;
            try {
                // Uses the engine passed in rather than the field. An exception leaves result at
                // -1, so it is handled like a refused move.
                result = bookBookEngine.gotoPosition(directionType, progressInfo.getReadProgress());
            } catch (Exception e) {
                e.getMessage();
            }
            if (result != 0) {
                new StringBuilder().append("Failed to move to another page: directionType = ").append(directionType)
                        .append("; readPosition = ").append(progressInfo.getReadProgress()).append("; prev position ")
                        .append(readPosition == null ? "null" : readPosition).toString();

                return false;
            }
            // A move the engine accepted still returns false if the engine then fails to report
            // the new page range.
            boolean positionUpdated = updateReadPosition();
            if (positionUpdated) {
                // The passed progress object is overwritten with the position actually reached
                // before it is emitted. Because this runs inside the lock, subscribers that do not
                // switch threads run while it is held.
                statisticPageSwitchEvents.onNext(new StatisticReadPositionChangeEvent(readPosition,
                        switchPageInNextThread));
                if (readPosition != null) {
                    progressInfo.setReadProgress(readPosition);
                    pageSwitchEvents.onNext(progressInfo);
                }
                if (App.isDebug()) {
                    statisticCheckEvents.onNext(-2);
                }
            }
            return positionUpdated;
        }
    }

    public synchronized int getActualPageNumber() {
        // A visible page number of 0 or more wins; otherwise the engine's page number is returned,
        // or -1 when it is unknown.
        if (visiblePageNumber >= 0) {
            return visiblePageNumber;
        } else {
            return (documentPageNumber == null) ? -1 : documentPageNumber;
        }
    }

    @NonNull
    public synchronized IBookEngine getBookEngine() {
        return bookEngine;
    }

    @NonNull
    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public @Nullable
    Bookmark getBookmarkByPosition(@Nullable Bookmark currentBookmarkInList, boolean forceSearch) {
        // Rescans only when forced, or when the page range differs from the cached one. An
        // unchanged page returns the caller's current bookmark as it is.
        if (bookmarks.size() > 0 && (forceSearch ||
                cachedReadPosition != getReadPosition() || cachedPageEndPosition != getPageEndPosition())) {
            cachedReadPosition = getReadPosition();
            cachedPageEndPosition = getPageEndPosition();
            // The cache has already been updated, so an unknown page returns the caller's
            // bookmark, and the next unforced call will not rescan until the page range changes.
            if (cachedReadPosition < 0 || cachedPageEndPosition <= 0) {
                return currentBookmarkInList;
            }
            Bookmark pdfBookMark = null;
            for (Bookmark b : bookmarks) {
                // For PDF books the read position is a page number, so a bookmark must match it
                // exactly. Scanning continues, so the last match wins.
                if (bookInfo.isForPdfApp() && cachedReadPosition == b.getPosition()){
                    pdfBookMark = b;
                    continue;
                }
                if (!bookInfo.isForPdfApp() && cachedPageEndPosition <= b.getPosition()) {
                    // Закладка находится за концом текущей страницы.
                    break;
                }
                // Просто проверим, попадает ли начало закладки в диапазон знаков на странице.
                if (!bookInfo.isForPdfApp() && cachedReadPosition <= b.getPosition()) {
                    // For other books the first bookmark inside [readPosition, pageEnd) is
                    // returned. With a page of 100..200 and bookmarks at 50, 150 and 250, the
                    // bookmark at 150 is returned. With bookmarks at 50 and 250 only, the loop
                    // stops at 250 and null is returned.
                    return b;// Found
                }
            }
            return pdfBookMark;
        } else {
            if (bookmarks.size() == 0) {
                return null;
            }
            return currentBookmarkInList;
        }
    }

    public @NonNull
    List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * Returns the last chapter whose start positionS is at or before the position, stopping at the
     * first start beyond it, so chapters are expected in ascending start order. With starts 0, 120
     * and 480, position 300 gives index 1. An empty list or a position before the first start
     * gives -1.
     */
    public int getChapterIndexByPosition(int position) {
        int index = -1;
        if (chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).positionS > position) {
                    break;
                }
                index = i;
            }
        }
        return index;
    }

    @NonNull
    public ArrayList<AlOneContent> getChapters() {
        return chapters;
    }

    public @Nullable
    NavigationHistoryPageInfo getPreviousPageInfoFromNavigationHistory() {
        return navigationHistory.getPreviousPageInfoFromNavigationHistory();
    }

    public int getCurrentChapterIndex() {
        // For PDF books with a visible page set, getReadPosition returns that page number, so the
        // chapter lookup uses it.
        int readPosition = getReadPosition();
        return getChapterIndexByPosition(readPosition);
    }

    public synchronized AlBitmap getCurrentPageWithPageInfo() {
        // Renders the current page and then refreshes the position fields, because rendering can
        // change what the engine reports as the current range.
        AlBitmap currPage = bookEngine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.CURR, pageWidth, pageHeight);

        updateReadPosition();

        return currPage;
    }

    public synchronized int getDocumentPageNumber() {
        return (documentPageNumber == null) ? -1 : documentPageNumber;
    }

    public synchronized int getDocumentPagesCount() {
        return (documentPagesCount == null) ? -1 : documentPagesCount;
    }

    @Nullable
    public Bitmap getImageById(@NonNull String imageId) {
        Bitmap bitmap = null;
        final AlSourceImage imageBitmap = bookEngine.getImageSource(imageId);
        if (imageBitmap != null) {
            // The engine's image data is cast to a byte array and decoded; BitmapFactory returns
            // null when the bytes cannot be decoded.
            bitmap = BitmapFactory.decodeByteArray((byte[]) imageBitmap.data, 0, ((byte[]) imageBitmap.data).length);
        }
        return bitmap;
    }

    public synchronized void getHighResolutionForCurrentPage(@NonNull AlBitmap highResBitmap, int width, int height) {
        bookEngine.requestHighResolution(highResBitmap, width, height);
    }

    @NonNull
    public String getLastSearchedText() {
        return lastSearchedText;
    }

    public synchronized AlBitmap getNextPage() {
        return bookEngine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.NEXT, pageWidth, pageHeight);
    }

    public synchronized SparseArrayCompat<AlBitmap> getNextPages() {
        return bookEngine.getPageBitmapForRange(EngBookMyType.TAL_PAGE_INDEX.NEXT, pageWidth, pageHeight);
    }

    public synchronized int getPageEndPosition() {
        return (pageEndPosition == null) ? -1 : pageEndPosition;
    }

    public PublishSubject<ReadProgressInfo> getPageSwitchEventPublisher() {
        return pageSwitchEvents;
    }

    public synchronized AlBitmap getPreviousPage() {
        return bookEngine.getPageBitmap(EngBookMyType.TAL_PAGE_INDEX.PREV, pageWidth, pageHeight);
    }

    public synchronized SparseArrayCompat<AlBitmap> getPreviousPages() {
        return bookEngine.getPageBitmapForRange(EngBookMyType.TAL_PAGE_INDEX.PREV, pageWidth, pageHeight);
    }

    public synchronized AlBookProperties getProperties() {
        return bookProperties;
    }

    /**
     * Ищет цитату, в диапазон которой попадает указанная позиция.
     * Если такой цитаты нет, возвращает null.
     */
    public @Nullable
    Quote getQuoteAtReadPosition(int readPosition) {
        // Positions are matched inclusively at both ends, and a zero-length quote whose start and
        // end both equal the position is skipped.
        Quote displayedQuote = null;
        for (Quote q : quotes) {
            if ((readPosition >= q.getPosition() && readPosition <= q.getEndPosition())
                    || (readPosition >= q.getPosition() && readPosition <= q.getEndPosition())) {
                if (readPosition != q.getPosition() || readPosition != q.getEndPosition()) {
                    // В отладочной сборке цитаты сравниваются по пересечению с текущей страницей.
                    if (App.isDebug() && displayedQuote != null
                            && getReadPosition() >= 0 && getPageEndPosition() > 0) {

                        // In debug builds, once a candidate exists, the quote showing more
                        // characters on the current page is kept. The first match is taken without
                        // comparison.
                        int displayedQuoteOverlap = getQuotePageOverlap(displayedQuote);
                        int qOverlap = getQuotePageOverlap(q);

                        if (displayedQuoteOverlap < qOverlap) {
                            displayedQuote = q;
                        }
                    } else {
                        // Otherwise the quote starting later is preferred, and on equal starts the
                        // one with the smaller getLength. With quotes 10..50, 30..40 and 30..35 at
                        // position 32 (and 30..35 shorter than 30..40), 30..35 is chosen.
                        if (displayedQuote == null || (displayedQuote.getPosition() < q.getPosition()
                                || displayedQuote.getPosition() == q.getPosition()
                                && displayedQuote.getLength() > q.getLength())) {
                            displayedQuote = q;
                        }
                    }
                }
            }
        }
        return displayedQuote;
    }

    public @Nullable
    Quote getQuoteLocatedAtExactPositionRange(int position, int length) {
        for (Quote q : quotes) {
            // Requires both start and length to match; the first such quote in list order is
            // returned.
            if (q.getPosition() == position && q.getLength() == length) {
                return q;
            }
        }
        return null;
    }

    @NonNull
    public List<Quote> getQuotes() {
        return quotes;
    }

    public synchronized float getReadPercentage() {
        float result = 0;
        if ((bookProperties != null) && (bookProperties.size != 0)) {
            int readPos;
            // On the first page the start of the page is used; on other pages the end, so a page
            // counts as read once shown. With size 1000 and a page ending at 250, this gives 25.0.
            // The last page is forced to 100.
            if (currentPosition.isFirstPage) {
                readPos = getReadPosition();
            } else {
                readPos = getPageEndPosition();
            }
            result = 100f * (float) readPos / (float) bookProperties.size;
            if (isOnTheLastPage()) {
                result = 100;
            }
        }
        return result;
    }

    public synchronized int getReadPosition() {
        if (visiblePageNumber >= 0) {
            return visiblePageNumber;
        } else {
            return (readPosition == null) ? -1 : readPosition;
        }
    }

    /**
     * @return All search results found in the book.
     * If there were no search results, null might be returned.
     */
    @Nullable
    public synchronized List<TextSearchResult> getSearchResults() {
        // Null is returned when the book is closed or the engine holds no results; an engine
        // result with no entries gives an empty list.
        List<TextSearchResult> foundTextPositions = null;
        if (isOpened()) {
            if (bookEngine.getFindTextResult() != null) {
                foundTextPositions = new ArrayList<>(bookEngine.getFindTextResult().size());
                for (AlOneSearchResult textResult : bookEngine.getFindTextResult()) {
                    foundTextPositions.add(new TextSearchResult(textResult));
                }
            }
        }

        return foundTextPositions;
    }

    public int getSize() {
        return (bookProperties != null) ? bookProperties.size : 0;
    }

    /**
     * Non-PDF books use the size minus one, so a missing property set gives -1 for them and 0 for
     * PDF books. Size 1000 gives 999.
     */
    public int getSizeForProgress() {
        return getBookInfo().isForPdfApp() ? (bookProperties != null ? bookProperties.size : 0) :
                (bookProperties != null ? bookProperties.size : 0) - 1;
    }

    public PublishSubject<Integer> getStatisticCheckPublisher() {
        return statisticCheckEvents;
    }

    public BehaviorSubject<StatisticReadPositionChangeEvent> getStatisticPageSwitchEventPublisher() {
        return statisticPageSwitchEvents;
    }

    @Nullable
    public synchronized AlTapInfo getTappedAreaInfoAndRefresh(int xRef, int yRef,
                                                              @NonNull EngBookMyType.TAL_SCREEN_SELECTION_MODE tvSelectionMode) {
        // Taps on a closed book return null without asking the engine.
        if (isOpened()) {
            return bookEngine.getInfoByTap(xRef, yRef, tvSelectionMode);
        } else {
            return null;
        }
    }

    public final void loadChapters(boolean filterContent) {
        // Rebuilt from the properties on every call; missing properties or an empty table of
        // contents leave the list empty.
        chapters.clear();
        if (bookProperties != null) {
            if (bookProperties.content != null && bookProperties.content.size() > 0) {
                if (filterContent) {
                    chapters.addAll(bookProperties.content);
                    int size = chapters.size();
                    // Filtering applies only with at least three entries whose first two share an
                    // iType. Entry 1 is removed when no entry from index 2 up to the
                    // second-to-last shares that type, and at least one entry from index 2 on has
                    // another type. Types [A, A, B, B] lose entry 1, [A, A, B, A] also lose it
                    // because the match is last, and [A, A, A, B] stay intact.
                    if (size >= 3) {
                        int element0Type = chapters.get(0).iType;
                        if (element0Type == chapters.get(1).iType) {

                            boolean outOfIndexOrZeroType = true;
                            boolean allTypesAreZero = false;
                            for (int i = 2; i < chapters.size(); i++) {
                                int iElementType = chapters.get(i).iType;
                                if (iElementType == element0Type) {
                                    if (i < size - 1) {
                                        outOfIndexOrZeroType = false;
                                        break;
                                    }
                                } else {
                                    allTypesAreZero = true;
                                }
                            }

                            if (outOfIndexOrZeroType && allTypesAreZero) {
                                String name = chapters.get(1).name;
                                chapters.remove(1);
                            }
                        }
                    }
                } else {
                    chapters.addAll(bookProperties.content);
                }
            }
        }
    }

    public synchronized boolean hasNavigationHistory() {
        return navigationHistory.hasNavigationHistory();
    }

    public final void removeQuoteById(long id) {
        // Only the first quote with the id is removed. Its engine marker is found by equal start
        // and end positions, and the engine is updated only when such a marker exists.
        for (int i = 0; i < quotes.size(); i++) {
            Quote q = quotes.get(i);
            if (q.getId() != null && q.getId() == id) {
                quotes.remove(q);
                for (int j = 0; j < engineBookmarks.size(); j++) {
                    AlOneBookmark bookmark = engineBookmarks.get(j);
                    if (bookmark.pos_start == q.getPosition() &&
                            bookmark.pos_end == q.getEndPosition()) {
                        engineBookmarks.remove(j);
                        getBookEngine().updateBookmarks(engineBookmarks);
                        break;
                    }
                }
                break;
            }
        }
    }

    public synchronized void initializeBookStatistic(@NonNull ReadProgressInfo readProgressInfo) {
        // A negative progress is ignored. Otherwise the book moves with the plain POSITION command
        // and nothing is added to the navigation history.
        if (readProgressInfo.getReadProgress() >= 0) {
            resetVisiblePageNumber();
            performGoto(bookEngine, EngBookMyType.TAL_GOTOCOMMAND.POSITION,
                    readProgressInfo, false);
        }
    }

    public Boolean isForPdfApp() {
        return getBookInfo().isForPdfApp();
    }

    public synchronized boolean isOnTheLastPage() {
        return currentPosition.isLastPage;
    }

    public synchronized boolean isOpened() {
        return opened;
    }

    public boolean isSearchResultsMarked() {
        return lastSearchedText.length() > 0;
    }

    /**
     * @return True if position was updated, false otherwise.
     */
    public synchronized boolean updateReadPosition() {
        boolean positionUpdated = false;
        // The engine fills currentPosition and returns 0 on success. Only then are all position
        // fields and the BookInfo copies overwritten; any other result leaves them unchanged.
        if (bookEngine.getPageCount(currentPosition) == 0) {
            int pageStart = currentPosition.readPositionStart;
            int pageEnd = currentPosition.readPositionEnd;
            readPosition = currentPosition.readPositionStart;
            pageEndPosition = currentPosition.readPositionEnd;
            documentPageNumber = currentPosition.pageCurrent;
            documentPagesCount = currentPosition.pageCount;
            bookInfo.setReadPosition(readPosition);
            bookInfo.setPositionForEndOfLastReadPage(pageEndPosition);
            positionUpdated = true;
        }
        return positionUpdated;
    }

    public synchronized boolean navigateToNextPage() {
        // Page turns pass position 0 because the command itself defines the target, and they
        // notify the history controller only when the move succeeds.
        boolean success = performGoto(bookEngine, EngBookMyType.TAL_GOTOCOMMAND.NEXTPAGE,
                new ReadProgressInfo(0, TypeInteraction.BY_USER_TAP), true);
        if (success) {
            navigationHistory.onPageSwitched();
        }
        return success;
    }

    public synchronized boolean navigateToLastPage(boolean addPrevPositionToHistory) {
        // The visible page is reset first, so the recorded previous position comes from the engine
        // and not from a PDF page number.
        resetVisiblePageNumber();
        final int prevReadPosition = getReadPosition();
        final int prevDocumentPage = getDocumentPageNumber();
        final boolean success = performGoto(bookEngine, EngBookMyType.TAL_GOTOCOMMAND.LASTPAGE,
                new ReadProgressInfo(0), false);
        // A move from an unknown position (-1) is not recorded in the history.
        if (addPrevPositionToHistory && success && prevReadPosition != -1) {
            NavigationHistoryPageInfo navigationHistoryPageInfo = new NavigationHistoryPageInfo(prevReadPosition, prevDocumentPage);
            navigationHistory.addReadPositionToHistoryStack(navigationHistoryPageInfo);
        }
        return success;
    }

    public synchronized void navigateToPage(int page, boolean addPrevPositionToHistory) {
        int actualPagesCount = getDocumentPagesCount();
        if (actualPagesCount > 0 && getSize() > 0) {
            // Maps a page to a proportional position: size 10000 with 200 pages and page 50 gives
            // 10000 / 200 * 50 = 2500. Nothing happens when the page count or size is unknown.
            double countPercent = ((double) getSize() / (double) actualPagesCount) * (double) page;
            int gotoReadPosition = (int) Math.round(countPercent);
            navigateToPosition(new ReadProgressInfo(gotoReadPosition), addPrevPositionToHistory, false);
        }
    }

    /**
     * @param addPrevPositionToHistory True if currently navigated page should be added
     *                                 to the history of read pages, false otherwise.
     * @return True if navigation to the given position was successfully made,
     * false otherwise.
     */
    public synchronized boolean navigateToPosition(@NonNull ReadProgressInfo readProgressInfo, boolean addPrevPositionToHistory, boolean switchPageInNextThread) {
        final boolean success;
        if (readProgressInfo.getReadProgress() >= 0) {
            resetVisiblePageNumber();
            final int prevReadPosition = getReadPosition();
            final int prevDocumentPage = getDocumentPageNumber();
            // PDF books and vertical scrolling use the exact POSITION command; paged text uses
            // POSITION_WITH_CORRECT.
            EngBookMyType.TAL_GOTOCOMMAND tal_gotocommand = bookInfo.isForPdfApp() || verticalScrollMode
                    ? EngBookMyType.TAL_GOTOCOMMAND.POSITION : EngBookMyType.TAL_GOTOCOMMAND.POSITION_WITH_CORRECT;

            success = performGoto(bookEngine, tal_gotocommand, readProgressInfo, switchPageInNextThread);
            // performGoto has already replaced the progress value with the position actually
            // reached, so the history entry is skipped when the book landed where it started.
            if (addPrevPositionToHistory && success && prevReadPosition != -1
                    && readProgressInfo.getReadProgress() != prevReadPosition) {
                NavigationHistoryPageInfo navigationHistoryPageInfo = new NavigationHistoryPageInfo(prevReadPosition, prevDocumentPage);
                navigationHistory.addReadPositionToHistoryStack(navigationHistoryPageInfo);
            }
        } else {
            success = false;
        }
        return success;
    }

    public synchronized boolean navigateToPreviousPage() {
        boolean success = performGoto(bookEngine, EngBookMyType.TAL_GOTOCOMMAND.PREVPAGE,
                new ReadProgressInfo(0, TypeInteraction.BY_USER_TAP), false);
        if (success) {
            navigationHistory.onPageSwitched();
        }
        return success;
    }

    /**
     * @return True if book is loaded, False otherwise.
     */
    public synchronized boolean open(@Nullable AlBookOptions bookOptions) {
        boolean isOpened = false;
        final String filePath = bookInfo.getFilePath();
        // Any state the engine kept from a previous open is cleared before the file is opened.
        if (bookEngine.openState() != null) {
            (bookEngine.openState()).clearState();
        }
        final int openBookResult = bookEngine.openBook(filePath, bookOptions);
        // Only the engine result is returned; the opened field read by isOpened is left unchanged
        // here.
        if (openBookResult == 0) {
            isOpened = true;
        }
        return isOpened;
    }

    public @Nullable
    String parseBookTitle() {
        // Properties are loaded lazily and any exception is swallowed, so a failed load yields a
        // null title.
        if (bookProperties == null) {
            try {
                loadBookProperties();
            } catch (Exception e) {

            }
        }
        return bookProperties == null ? null : bookProperties.title;
    }

    /**
     * Пересоздаёт текстовые маркеры цитат в движке книги.
     */
    public void refreshQuotesTextMarkers() {
        if (isOpened()) {
            // Markers are rebuilt in the current order of the quotes, and nothing is done while
            // the book is closed.
            engineBookmarks.clear();
            for (Quote q : quotes) {
                engineBookmarks.add(createEngineBookmark(q));
            }
            getBookEngine().updateBookmarks(engineBookmarks);
        }
    }

    public void resetVisiblePageNumber() {
        visiblePageNumber = -1;
    }

    public synchronized void returnBackInNavigationHistory() {
        if (hasNavigationHistory()) {
            NavigationHistoryPageInfo navigationHistoryPageInfo = getPreviousPageInfoFromNavigationHistory();
            if (navigationHistoryPageInfo != null) {
                // The entry is popped before navigating, and false is passed so the jump back is
                // not pushed again.
                navigationHistory.removeTopElementFromHistory();
                int gotoReadPosition = navigationHistoryPageInfo.getReadPosition();
                navigateToPosition(new ReadProgressInfo(gotoReadPosition), false, false);
            }
        }
    }

    /**
     * @return True if screen size was changed, false if it is the same.
     */
    public synchronized boolean setPageSize(int newPageWidth, int newPageHeight) {
        // Non-positive sizes are rejected before the engine is touched.
        if ((newPageHeight <= 0) || (newPageWidth <= 0)) {
            throw new IllegalArgumentException("pageWidth and pageHeight must be positive");
        }
        // The engine is told the size even when it has not changed; the return value only reports
        // whether width or height differs from the stored values.
        bookEngine.setNewScreenSize(getActualPageNumber(), newPageWidth, newPageHeight);
        boolean resizeOccurred = (pageWidth != newPageWidth) || (pageHeight != newPageHeight);
        pageWidth = newPageWidth;
        pageHeight = newPageHeight;
        return resizeOccurred;
    }

    public void setVerticalScrollMode(boolean verticalScrollMode) {
        this.verticalScrollMode = verticalScrollMode;
    }

    /**
     * @return True if visible page number was changed.
     */
    public boolean setVisiblePageNumber(int visiblePageNumber) {
        boolean visiblePageChanged = false;
        // Ignored for non-PDF books, which always get false.
        if (bookInfo.isForPdfApp()) {
            if (this.visiblePageNumber != visiblePageNumber) {
                visiblePageChanged = true;
            }
            this.visiblePageNumber = visiblePageNumber;
        }
        return visiblePageChanged;
    }

    public double getReadPositionPercent(@Nullable Integer readPosition) {
        if (readPosition == null) {
            return 0;
        }
        // Divides in float and widens the result to double: size 400 with position 100 gives 25.0.
        // A PDF of size 1 reports 100, and missing or zero-size properties give 0.
        return bookProperties != null && bookProperties.size != 0 ?
                (bookInfo.isForPdfApp() ? (bookProperties.size == 0 || bookProperties.size == 1 ?
                        100 : (readPosition * 100.0F / bookProperties.size)) :
                        (readPosition * 100.0F / bookProperties.size)) : 0;
    }
}
