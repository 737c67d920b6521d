/*
 * Keeps the reading state of one open book on top of a PageView engine. prepareReader opens the
 * file, loadProperties pulls the book's properties and entries, and the navigation methods move
 * the engine and then copy its page state into this object and into the shared BookInfo. A
 * successful move publishes a PageChangedEvent on eventBus and the reached page on progressBus,
 * while goTo records the pages it leaves on a history stack that undo and redo count down. Quotes
 * are kept beside their engine spans, and the spans are pushed to the engine after each change.
 * Most methods lock on the session; the quote, entry-list and percentage helpers do not.
 */
package unnamed;

import com.zalratec.books.App;
import com.zalratec.books.data.db.Quote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

public final class ReaderSession {
    /**
     * Mirrors pageState.chapterIndex after each successful updatePageState; getCurrentPosition and
     * getPageIndex read it, with -1 standing for none.
     */
    public Integer chapterIndex = -1;
    public Integer startPage;
    public Integer endPosition = -1;
    public int bookLength;
    public int bookOffset;
    /**
     * Position override that getPageIndex and getCurrentPage read first when it is 0 or more; goTo
     * resets it to -1 so the engine's reported values are used.
     */
    public Integer currentPosition = -1;
    public boolean active = false;
    public boolean rebuildOnLoad = false;
    public boolean pageMode;
    public String searchQuery = "";
    public final BookInfo settings;
    public final PageView engine;
    public PageInfo pageData;
    public final ArrayList quotes = new ArrayList();
    public final ArrayList marks = new ArrayList();
    /**
     * History of pages left by goTo. Its owner field holds a Stack of HistoryEntry, and
     * targetLength is reset to limit on each push and counted down by undo and redo. The stack is
     * cleared when the count reaches zero.
     */
    public final QuotePositionUpdater undoStack = new QuotePositionUpdater(3);
    public Integer pageCount;
    public int selectionStart;
    public int selectionEnd;
    public final PageState pageState = new PageState();
    public final ArrayList highlights = new ArrayList();
    public final ArrayList quoteSpans = new ArrayList();
    public final PageEventBus eventBus = new PageEventBus();
    public final EventPublisher progressBus = new EventPublisher();

    /**
     * Rounds curValue as a share of progress to a whole percent; for example, percent(200, 50)
     * gives 25. It returns 0 when either value is 0 or less, and a null argument throws
     * NullPointerException on unboxing.
     */
    public static int percent(Integer progress, Integer curValue) {
        return progress > 0 && curValue > 0 ? (int) Math.round((double) curValue / progress * 100) : 0;
    }

    public ReaderSession(BookInfo documentInfo, PageView engine) {
        new AtomicReference<>(EventPublisher.EMPTY);
        this.settings = documentInfo;
        this.engine = engine;
    }

    /**
     * Builds the engine span for a quote from the quote's start and end positions and a color code
     * chosen from the ordinal of the quote color.
     */
    public static QuoteSpan toQuoteSpan(Quote quote) {
        QuoteSpan span = new QuoteSpan();
        span.start = -1;
        span.end = -1;
        span.color = 1;
        span.start = quote.getPosition();
        span.end = quote.getEndPosition();
        String comment = quote.getUserComment();
        // Maps the quote color to the engine's highlight color code
        int color = switch (quote.getQuoteColor().ordinal()) {
            case 1 -> 6;
            case 2 -> 3;
            // Ordinal 0 and any ordinal above 2 map to 4.
            default -> 4;
        };
        span.color = color;
        return span;
    }

    /**
     * Prepares the engine at the current page index with the stored book length and offset, then
     * extracts the properties. It returns true only when the engine returned non-null properties.
     */
    public final synchronized boolean loadProperties() {
        this.engine.prepare(this.getPageIndex(), this.bookLength, this.bookOffset);
        boolean propertiesExtracted = false;
        try {
            this.pageData = this.engine.extractProperties();
            propertiesExtracted = this.pageData != null;
        } catch (Exception exceptionLoading) {
            this.pageData = null;
            AnalyticsEvents.trackException("Ошибка при извлечении свойств книги", this.settings, exceptionLoading);
            throw exceptionLoading;
        }
        // Metadata goes into the shared BookInfo only when settings.updateMetadata is set, and a
        // null file hash never overwrites the stored one.
        if (propertiesExtracted) {
            if (this.settings.updateMetadata) {
                this.settings.extraProperties = (ArrayList) this.pageData.extraProperties;
            }
            String filehash = (String) this.pageData.fileHash;
            if (filehash != null && this.settings.updateMetadata) {
                this.settings.fileHash = filehash;
            }
            // Entries are rebuilt only after a successful extraction, with rebuildOnLoad choosing
            // the filtering described at buildHighlights.
            this.buildHighlights(this.rebuildOnLoad);
        }
        // Runs even when the engine returned null properties, which keeps the cached page fields
        // current.
        this.updatePageState();
        return propertiesExtracted;
    }

    /**
     * Moves the engine and, on an engine result of 0, refreshes page state; the page change and
     * progress are published only when that refresh succeeds. progressInfo.readProgress is
     * overwritten with the reached startPage before it is published, and goTo relies on this. Any
     * non-zero engine result, including the -1 from a thrown exception, returns false and leaves
     * state untouched.
     */
    public final synchronized boolean navigate(PageView engine, int navigationType,
                                               ReadProgressInfo progressInfo, boolean updateBookInfo) {
        int newPos = tryNavigate(engine, navigationType, progressInfo);
        if (newPos == 0) {
            boolean successfulUpdate = this.updatePageState();
            if (successfulUpdate) {
                this.eventBus.publish(new PageChangedEvent(this.startPage, updateBookInfo));
                Integer posInPercent = this.startPage;
                if (posInPercent != null) {
                    progressInfo.readProgress = posInPercent;
                    this.progressBus.publish(progressInfo);
                }
                AppComponent appComponent = App.component;
            }
            return successfulUpdate;
        } else {
            String safelyKilled = this.startPage == null ? "null" : this.startPage.toString();
            return false;
        }
    }

    /**
     * Shorthand for navigate with type 3 that does not ask for a book info update.
     */
    public final synchronized boolean navigateSimple(PageView engine, ReadProgressInfo progressInfo) {
        return this.navigate(engine, 3, progressInfo, false);
    }

    /**
     * Returns the engine's navigation result, or -1 when the engine throws; the exception is
     * swallowed, so callers see it as a plain failure.
     */
    public final synchronized int tryNavigate(PageView engine, int navigationType, ReadProgressInfo progressInfo) {
        int navigationResult = -1;
        try {
            navigationResult = engine.navigate(navigationType, progressInfo.readProgress);
        } catch (Exception info) {
            String safelyKilled = info.getMessage();
        }
        return navigationResult;
    }

    /**
     * Navigates with type 1 from progress 0 and, on success, counts down the history limit. The
     * stack itself is not popped; it is cleared once the count reaches zero.
     */
    public final synchronized void undo() {
        if (this.navigate(this.engine, 1,
                new ReadProgressInfo(0, InteractionType.BY_USER_TAP), true)) {
            QuotePositionUpdater stack = this.undoStack;
            if (stack.targetLength >= 0) {
                --stack.targetLength;
                if (stack.targetLength == 0) {
                    ((Stack) stack.owner).clear();
                }
            }
        }
    }

    /**
     * Jumps to progressInfo.readProgress and, when addToUndo is set, remembers the page left.
     * Negative progress does nothing and returns false.
     */
    public final synchronized boolean goTo(ReadProgressInfo progressInfo, boolean addToUndo, boolean updateBookInfo) {
        boolean navigated = false;
        if (progressInfo.readProgress >= 0) {
            int pageToGo = -1;
            // Clearing the override first makes oldPage, oldPosition and the pages reported
            // afterwards come from the engine state, not from a stale override.
            this.currentPosition = pageToGo;
            int oldPage = this.getCurrentPage();
            int oldPosition = this.getCurrentPosition();
            // Fixed-layout books and page mode use navigation type 5; other books use type 6.
            int modeToGo = this.settings.fixedLayout || this.pageMode ? 5 : 6;
            navigated = this.navigate(this.engine,
                    modeToGo, progressInfo, updateBookInfo);
            if (addToUndo && navigated && oldPage != -1) {
                // navigate has already replaced readProgress with the page reached when startPage
                // was non-null, so this compares the landing page with the old one. For example,
                // leaving page 12 for page 40 pushes (12, old position), while landing back on
                // page 12 pushes nothing.
                if (progressInfo.readProgress != oldPage) {
                    // Remember the page we left so it can be returned to
                    HistoryEntry navigatedPage = new HistoryEntry(oldPage, oldPosition);
                    QuotePositionUpdater stack = this.undoStack;
                    stack.targetLength = stack.limit;
                    ((Stack) stack.owner).push(navigatedPage);
                }
            }
        }
        return navigated;
    }

    /**
     * Same countdown as undo, but it navigates with type 2 and without a book info update.
     */
    public final synchronized void redo() {
        if (this.navigate(this.engine, 2,
                new ReadProgressInfo(0, InteractionType.BY_USER_TAP), false)) {
            QuotePositionUpdater stack = this.undoStack;
            if (stack.targetLength >= 0 && --stack.targetLength == 0) {
                ((Stack) stack.owner).clear();
            }
        }
    }

    /**
     * Resets the engine's loader if it has one, then opens settings.filePath; an engine result of
     * 0 means success.
     */
    public final synchronized boolean prepareReader(ParserState parserState) {
        String fileName = this.settings.filePath;
        if (engine.getLoader() != null) {
            engine.getLoader().reset();
        }
        int state = this.engine.open(fileName, parserState);
        return state == 0;
    }

    /**
     * Refills highlights from pageData.entries. When includeBoldColor is set and there are at
     * least three entries whose first two share a level, the second entry is dropped if some later
     * entry has another level and no entry from index 2 to the second last shares the first level.
     * For example, levels [0,0,1,1] become [0,1,1], while [0,0,0,1] and [0,0,0] stay whole.
     */
    public final void buildHighlights(boolean includeBoldColor) {
        this.highlights.clear();
        if (this.pageData != null && this.pageData.entries != null && ((ArrayList) this.pageData.entries).size() > 0) {
            if (includeBoldColor) {
                this.highlights.addAll((ArrayList) this.pageData.entries);
                int highlightsCount = this.highlights.size();
                if (highlightsCount < 3) {
                    return;
                }
                int firstCursorOfRange = ((Entry) this.highlights.get(0)).level;
                if (firstCursorOfRange != ((Entry) this.highlights.get(1)).level) {
                    return;
                }
                boolean colorSameWithLast = false;
                for (int i = 2; i < this.highlights.size(); ++i) {
                    if (((Entry) this.highlights.get(i)).level == firstCursorOfRange) {
                        if (i < highlightsCount - 1) {
                            return;
                        }
                    } else {
                        colorSameWithLast = true;
                    }
                }
                if (colorSameWithLast) {
                    String text = ((Entry) this.highlights.get(1)).title;
                    this.highlights.remove(1);
                }
            } else {
                this.highlights.addAll((ArrayList) this.pageData.entries);
            }
        }
    }

    /**
     * Rebuilds every span from the quote list in its current order and hands the list to the
     * engine; does nothing while the session is inactive.
     */
    public final void refreshQuoteSpans() {
        if (this.isActive()) {
            this.quoteSpans.clear();
            for (Quote e : (ArrayList<Quote>) this.quotes) {
                this.quoteSpans.add(toQuoteSpan(e));
            }
            this.getEngine().setQuoteSpans(this.quoteSpans);
        }
    }

    /**
     * Removes the first quote with the given id, then the first span whose start and end match
     * that quote. The engine is updated only when such a span was found, and an unknown id changes
     * nothing.
     */
    public final void removeQuote(long deletedQuoteId) {
        for (int i = 0; i < this.quotes.size(); ++i) {
            Quote q = (Quote) this.quotes.get(i);
            if (q.getId() == deletedQuoteId) {
                this.quotes.remove(q);
                for (int j = 0; j < this.quoteSpans.size(); ++j) {
                    QuoteSpan s = (QuoteSpan) this.quoteSpans.get(j);
                    if (s.start == q.getPosition() && s.end == q.getEndPosition()) {
                        this.quoteSpans.remove(j);
                        this.getEngine().setQuoteSpans(this.quoteSpans);
                        return;
                    }
                }
                return;
            }
        }
    }

    public final synchronized void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Asks the engine to fill pageState. On result 0 it copies the start page, page count, chapter
     * index and end position into the session, and the start page and page count into the shared
     * BookInfo. Any other result keeps the previous values and returns false.
     */
    public final synchronized boolean updatePageState() {
        if (this.engine.readPageState(this.pageState) == 0) {
            this.startPage = this.pageState.startPage;
            this.pageCount = this.pageState.pageCount;
            this.chapterIndex = this.pageState.chapterIndex;
            this.endPosition = this.pageState.endPosition;
            this.settings.currentPage = this.startPage;
            this.settings.pageCount = this.pageCount;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a quote and its span, keeps both lists sorted by their comparators, and pushes the
     * spans to the engine even while inactive. Null quotes are ignored.
     */
    public final void addQuote(Quote newQuote) {
        if (newQuote != null) {
            for (Quote q : (ArrayList<Quote>) this.quotes) {
                // A quote counts as a duplicate only when both ids are non-null and equal, so
                // quotes without ids are always added.
                if (q.getId() != null && newQuote.getId() != null && q.getId().equals(newQuote.getId())) {
                    return;
                }
            }

            Long quoteId = newQuote.getId();
            String selectedText = newQuote.getSelectedText();
            int quotesSize = this.quotes.size();
            this.quotes.add(newQuote);
            Collections.sort(this.quotes, new RecordComparator(0));
            this.quoteSpans.add(toQuoteSpan(newQuote));
            Collections.sort(this.quoteSpans, new RecordComparator(1));
            this.getEngine().setQuoteSpans(this.quoteSpans);
        }
    }

    /**
     * Searches only while active and only for a non-empty query; the query is stored in
     * searchQuery only when the engine returns 0.
     */
    public final synchronized boolean search(String query) {
        boolean searchResult = false;
        if (this.isActive() && query.length() > 0) {
            searchResult = this.engine.search(query) == 0;
            if (searchResult) {
                this.searchQuery = query;
            }
        }
        return searchResult;
    }

    /**
     * Uses the currentPosition override when it is 0 or more, otherwise chapterIndex, or -1 when
     * that is null.
     */
    public final synchronized int getPageIndex() {
        return this.currentPosition >= 0 ? this.currentPosition : (this.chapterIndex == null ? -1 : this.chapterIndex);
    }

    public final synchronized PageView getEngine() {
        return this.engine;
    }

    /**
     * Returns the index of the last entry whose position is at or before the given one, stopping
     * at the first entry beyond it, so it relies on entries being ordered by position. For
     * example, positions [0, 50, 120] and position 60 give 1. It returns -1 when the list is empty
     * or the first entry already lies beyond.
     */
    public final int findHighlightIndex(int position) {
        int highlightIndex = -1;
        if (this.highlights.size() > 0) {
            for (int i = 0; i < this.highlights.size()
                    && ((Entry) this.highlights.get(i)).position <= position; highlightIndex = i++) {
            }
        }
        return highlightIndex;
    }

    /**
     * Renders with mode 2 and then refreshes page state; getNextPage and getPrevPage use modes 3
     * and 1 and do not refresh it.
     */
    public final synchronized Tile getPageData() {
        Tile tile = this.engine.renderPage(2, this.bookLength, this.bookOffset);
        this.updatePageState();
        return tile;
    }

    /**
     * Reads chapterIndex, not currentPosition, and returns -1 when it is null.
     */
    public final synchronized int getCurrentPosition() {
        return this.chapterIndex == null ? -1 : this.chapterIndex;
    }

    public final synchronized int getEndPosition() {
        return this.endPosition == null ? -1 : this.endPosition;
    }

    public final synchronized void commitPage(Tile tile, int userFontSize, int availableLayouts) {
        this.engine.commitPage(tile, userFontSize, availableLayouts);
    }

    public final synchronized Tile getNextPage() {
        return this.engine.renderPage(3, this.bookLength, this.bookOffset);
    }

    public final synchronized int getPageCount() {
        return this.pageCount == null ? -1 : this.pageCount;
    }

    public final synchronized Tile getPrevPage() {
        return this.engine.renderPage(1, this.bookLength, this.bookOffset);
    }

    /**
     * Returns the most recent history entry without removing it, or null when the history is
     * empty; unlike hasUndo, it takes no lock.
     */
    public final HistoryEntry peekHistory() {
        Stack stack = (Stack) this.undoStack.owner;
        return stack.isEmpty() ? null : (HistoryEntry) stack.peek();
    }

    public final synchronized PageInfo getProperties() {
        return this.pageData;
    }

    /**
     * Returns the percent of totalPages reached, using the current page when
     * pageState.useStartPage is set and the page count otherwise; for example, 30 of 120 gives
     * 25.0. The result is forced to 100 once pageState reports ready, and stays 0 without
     * properties or pages.
     */
    public final synchronized float getProgress() {
        float progress = 0.0F;
        if (this.pageData != null && this.pageData.totalPages != 0) {
            int pageNumber = this.pageState.useStartPage ? this.getCurrentPage() : this.getPageCount();
            progress = (float) pageNumber * 100.0F / (float) this.pageData.totalPages;
            if (this.isReady()) {
                progress = 100.0F;
            }
        }
        return progress;
    }

    public final synchronized int getCurrentPage() {
        return this.currentPosition >= 0 ? this.currentPosition : (this.startPage == null ? -1 : this.startPage);
    }

    /**
     * Converts a page to a percent of totalPages; for example, 45 of 300 gives 15.0. Fixed-layout
     * books with one page report 100, missing properties give 0, and a null page throws on
     * unboxing.
     */
    public final double percentOf(Integer page) {
        float percentage = 0.0F;
        if (this.pageData != null && this.pageData.totalPages != 0) {
            percentage = (float) page.intValue() * 100.0F / (float) this.pageData.totalPages;
            if (this.settings.fixedLayout) {
                percentage = this.pageData.totalPages != 0 && this.pageData.totalPages != 1 ? percentage : 100.0F;
            }
        }
        return percentage;
    }

    /**
     * Wraps each engine text range in a SearchResult; returns null while inactive or when the
     * engine has no ranges.
     */
    public final synchronized ArrayList getChapters() {
       if (this.isActive() && this.engine.getTextRanges() != null) {
            ArrayList<SearchResult> out = new ArrayList<>(this.engine.getTextRanges().size());
            for (TextRange range : (ArrayList<TextRange>) this.engine.getTextRanges()) {
                out.add(new SearchResult(range));
            }
            return out;
        }
        return null;
    }

    public final int getTotalPages() {
        return this.pageData != null ? this.pageData.totalPages : 0;
    }

    /**
     * Fixed-layout books return totalPages and others return totalPages - 1, so 200 pages give 200
     * or 199; without properties the result is 0 or -1.
     */
    public final int getLastPageIndex() {
        return (int) (settings.fixedLayout
                ? (pageData != null ? pageData.totalPages : 0)
                : (pageData != null ? pageData.totalPages : 0) - 1);
    }

    /**
     * Returns null while inactive instead of asking the engine.
     */
    public final synchronized LinkInfo getPageLayout(int position, int userFontSizePercent, int availableLayouts) {
        return this.isActive() ? this.engine.getLinkInfo(position, userFontSizePercent, availableLayouts) : null;
    }

    public final synchronized boolean hasUndo() {
        return !((Stack) this.undoStack.owner).isEmpty();
    }

    public final synchronized boolean isReady() {
        return this.pageState.ready;
    }

    public final synchronized boolean isActive() {
        return this.active;
    }
}
