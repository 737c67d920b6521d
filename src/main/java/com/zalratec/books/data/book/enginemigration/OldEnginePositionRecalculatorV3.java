/*
 * Recalculates where a book's user data points after the content size changed. Read position and
 * bookmarks are scaled by the ratio of the new to the old maximum position. Quotes in EPUB books
 * are found again by searching their text through the wrapper's root engine. recalculate compares
 * the engine's size with the stored maximum read position, then either rescales everything or only
 * relocates quotes that have nothing but a web position; recalculateWebQuotes runs that second
 * pass on request. Both methods call the listener at the end, on the calling thread.
 */
package com.zalratec.books.data.book.enginemigration;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.bookobj.AlBookEng;
import com.zalratec.books.data.ICompletionEventListener;
import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.book.BookInfo;
import com.zalratec.books.data.db.Bookmark;
import com.zalratec.books.data.db.Quote;
import com.zalratec.books.pdf.view.reader.BookEngineEpubWrapper;

import java.util.ArrayList;
import java.util.List;

public class OldEnginePositionRecalculatorV3 implements OldEnginePositionRecalculator {

    public final Book book;

    /**
     * Set by recalculate before any scaling; scaleToNewPosition reads both.
     */
    public int newMaxPosition;
    public int oldMaxPosition;

    public OldEnginePositionRecalculatorV3(@NonNull final Book book) {
        this.book = book;
    }

    public final int scaleToNewPosition(int oldPosition) {
        // With old max 1000 and new max 1500, position 400 gives round(0.4 × 1500) = 600. With an
        // old max of 0, the float division gives Infinity for a positive position, which rounds to
        // Integer.MAX_VALUE and is then capped, or NaN for position 0, which rounds to 0.
        int position = Math.round((float) oldPosition / oldMaxPosition * newMaxPosition);
        return position > newMaxPosition ? newMaxPosition : position;
    }

    /**
     * Searches for specified text among content of very large book engine object using
     * BookEngine's "find" method
     *
     * @param text                  source text
     * @param approxPosition        relative position in text to search quote
     * @param bookEngineForFindText BookEngine implementation that can be used to search text
     *                              among book's content
     * @return start and end positions of text that best matches source one
     */
    @Nullable
    public final Pair<Integer, Integer> findTextPosition(@NonNull String text, int approxPosition,
                                                         @NonNull AlBookEng bookEngineForFindText) {
        // Stays null when the search call fails or finds nothing.
        Pair<Integer, Integer> result = null;

        // Results are read back through the book's engine wrapper, which holds the same root engine.
        // The engine's findText returns 0 when the search was made.
        if (bookEngineForFindText.findText(text) == 0) {
            List<AlOneSearchResult> findTextResult = book.getBookEngine().getFindTextResult();
            if (findTextResult != null && !findTextResult.isEmpty()) {

                AlOneSearchResult best = null;

                if (findTextResult.size() > 1) {
                    //берем найденную позицию с минимальным абсолютным значением
                    best = findTextResult.get(0);
                    // Keeps the hit whose start is nearest to approxPosition; the strict less-than
                    // keeps the earliest hit on ties.
                    for (AlOneSearchResult oneResult : findTextResult) {
                        if (Math.abs(approxPosition - oneResult.pos_start)
                                < Math.abs(approxPosition - best.pos_start)) {
                            best = oneResult;
                        }
                    }
                } else {
                    best = findTextResult.get(0);
                }

                result = new Pair<>(best.pos_start, best.pos_end);
            }
        }

        return result;
    }

    /**
     * Finds a quote's text again and, if it is found, overwrites the quote's position and length;
     * otherwise the quote keeps its old values.
     */
    public final void recalculateQuotePosition(@NonNull Quote quote, @NonNull AlBookEng bookEngineForFindText) {
        final Pair<Integer, Integer> newPositions;
        {
            String text = quote.getSelectedText();
            // Normalizes the text before searching: line breaks become spaces and asterisks are
            // dropped. "\r\n" is replaced first so that it yields one space, not two.
            text = text.replaceAll("\\r\\n", " ");
            text = text.replaceAll("\\*", "");
            text = text.replaceAll("\\r", " ");
            text = text.replaceAll("\\n", " ");

            // Quotes of 32 characters or more are searched by their first and last 31 characters,
            // and the hits are matched as start/end pairs; shorter quotes are searched whole.
            if (text.length() >= 32) {
                int approxPos = quote.getPosition();
                String startOfQuote = text.substring(0, 31);
                String endOfQuote = text.substring(text.length() - 31);

                List<AlOneSearchResult> startOfQuoteResults = findTextResults(bookEngineForFindText,
                        startOfQuote);
                // If the start gives no hits, there is no new position at all. If only the end
                // gives no hits, the whole text is searched instead.
                if (startOfQuoteResults != null) {
                    List<AlOneSearchResult> endOfQuoteResults = findTextResults(bookEngineForFindText,
                            endOfQuote);
                    if (endOfQuoteResults == null) {
                        newPositions = findTextPosition(text, approxPos, bookEngineForFindText);
                    } else {
                        //ищем наиболее подходящий кандидат
                        int maxQuoteSize = text.length() * 2;
                        final List<Pair<AlOneSearchResult, AlOneSearchResult>> rtQuotePositions = new ArrayList<>();
                        for (AlOneSearchResult startResult : startOfQuoteResults) {
                            for (AlOneSearchResult endResult : endOfQuoteResults) {
                                int quoteLength = endResult.pos_end - startResult.pos_start;
                                boolean isResultLengthAdequate = quoteLength > 0 && quoteLength < maxQuoteSize;
                                if (isResultLengthAdequate) {
                                    rtQuotePositions.add(new Pair<>(startResult, endResult));
                                }
                            }
                        }

                        // iterate all pieces of result seek for the possible in reality one
                        Pair<AlOneSearchResult, AlOneSearchResult> nearest = null;
                        if (!rtQuotePositions.isEmpty()) {
                            nearest = rtQuotePositions.get(0);
                            // Among the kept pairs, the one whose start is nearest the old
                            // position wins, and the earliest wins on ties.
                            for (Pair<AlOneSearchResult, AlOneSearchResult> pair : rtQuotePositions) {
                                if (Math.abs(approxPos - pair.first.pos_start)
                                        < Math.abs(approxPos - nearest.first.pos_start)) {
                                    nearest = pair;
                                }
                            }
                        }

                        if (nearest != null) {
                            newPositions = new Pair<>(nearest.first.pos_start,
                                    nearest.second.pos_end);
                        } else {
                            newPositions = null;
                        }
                    }
                } else {
                    newPositions = null;
                }
            } else {
                newPositions = findTextPosition(text, quote.getPosition(), bookEngineForFindText);
            }
        }

        if (newPositions != null) {
            quote.setPosition(newPositions.first);
            quote.setLength(newPositions.second - newPositions.first);
        }
    }

    /**
     * Acts only for books with an EPUB wrapper, at least one quote and a root engine; otherwise
     * nothing changes.
     */
    public final void recalculateQuotesFromWeb() {
        if (book.getBookEngine() instanceof BookEngineEpubWrapper && !book.getQuotes().isEmpty()) {
            BookEngineEpubWrapper engineEpubWrapper = (BookEngineEpubWrapper) book.getBookEngine();
            AlBookEng bookEngineForFindText = engineEpubWrapper.getRootBookEngine();

            if (bookEngineForFindText == null) {
                return;
            }

            // only quotes known solely by their web position are recalculated
            for (Quote quote : book.getQuotes()) {
                // Only quotes with position 0 and a non-zero web position are searched; all others
                // are left as they are.
                if (quote.getPositionWeb() != 0 && quote.getPosition() == 0) {
                    recalculateQuotePosition(quote, bookEngineForFindText);
                }
            }

            bookEngineForFindText.findText(null);
        }
    }

    /**
     * Returns copies of the engine's hits, or null when the search call fails or finds nothing.
     * Each hit is copied into a new object, so the start hits are held apart from the engine's
     * list while the end search runs.
     */
    @Nullable
    public final List<AlOneSearchResult> findTextResults(@NonNull AlBookEng bookEngineForFindText, @NonNull String text) {
        if (bookEngineForFindText.findText(text) != 0) {
            return null;
        } else {
            List<AlOneSearchResult> findTextResult = book.getBookEngine().getFindTextResult();
            // copy search results into new objects
            if (findTextResult != null && !findTextResult.isEmpty()) {
                List<AlOneSearchResult> results = new ArrayList<>();

                for (AlOneSearchResult oneResult : findTextResult) {
                    AlOneSearchResult result = new AlOneSearchResult();
                    result.context = oneResult.context;
                    result.pos_start = oneResult.pos_start;
                    result.pos_end = oneResult.pos_end;
                    results.add(result);
                }

                return results;
            } else {
                return null;
            }
        }
    }

    /**
     * Recalculates set positions of various entities in given book, such as:
     * <br/>
     * 1. Current read position.
     * <br/>
     * 2. Mark as read position.
     * <br/>
     * 3. Bookmarks positions.
     * <br/>
     * 4. Quotes positions.
     *
     * @param completionListener will always be called after all positions of book will be
     *                           recalculated. Do nothing must be done before that moment.
     */
    @Override
    public void recalculate(@NonNull ICompletionEventListener completionListener) {
        Integer bookSize = null;
        AlBookProperties bookProperties = book.getProperties();

        // The size is used only when properties exist and report a positive size; otherwise
        // nothing is recalculated, but the listener is still called.
        if (bookProperties != null && bookProperties.size > 0) {
            bookSize = bookProperties.size;
        }

        if (bookSize != null) {
            newMaxPosition = bookSize;
            // The stored maximum read position serves as the old content size.
            oldMaxPosition = book.getBookInfo().getMaxReadPosition();

            // If the sizes differ, the read position and bookmarks are rescaled and every quote is
            // searched again. If they are equal, only quotes that have nothing but a web position
            // are located.
            if (bookSize != oldMaxPosition) {
                int oldReadPosition = book.getReadPosition();

                BookInfo bookInfo = book.getBookInfo();
                bookInfo.setReadPosition(scaleToNewPosition(oldReadPosition));
                // Storing the new max means a later run over the same content takes the equal-size
                // branch.
                bookInfo.setMaxReadPosition(newMaxPosition);

                for (Bookmark bookmark : book.getBookmarks()) {
                    bookmark.setPosition(scaleToNewPosition(bookmark.getPosition()));
                }

                // Quotes are found again by their text, not scaled, and only in EPUB wrapper books
                // that have a root engine; elsewhere they keep their old positions.
                if (book.getBookEngine() instanceof BookEngineEpubWrapper && !book.getQuotes().isEmpty()) {
                    BookEngineEpubWrapper engineEpubWrapper = (BookEngineEpubWrapper) book.getBookEngine();
                    AlBookEng bookEngineForFindText = engineEpubWrapper.getRootBookEngine();

                    if (bookEngineForFindText != null) {
                        for (Quote oldQuote : book.getQuotes()) {
                            recalculateQuotePosition(oldQuote, bookEngineForFindText);
                        }

                        bookEngineForFindText.findText(null);
                    }
                }
            } else {
                boolean hasWebQuoteOnly = false;

                for (Quote item : book.getQuotes()) {
                    // A single quote with position 0 and a non-zero web position is enough to
                    // start the web pass.
                    if (item.getPosition() == 0 && item.getPositionWeb() != 0) {
                        hasWebQuoteOnly = true;
                        break;
                    }
                }

                if (hasWebQuoteOnly) {
                    recalculateQuotesFromWeb();
                }
            }
        }

        completionListener.onComplete();
    }

    public void recalculateWebQuotes(@NonNull ICompletionEventListener completionListener) {
        int webDataSize = book.getBookInfo().getMaxPositionWeb();

        // With a web max of 0, the listener is called at once and nothing else is done.
        if (webDataSize == 0) {
            completionListener.onComplete();

            return;
        }

        // Quotes are relocated only when the stored max read position differs from the web max;
        // the listener is called either way.
        if (book.getBookInfo().getMaxReadPosition() != webDataSize) {
            recalculateQuotesFromWeb();
        }

        completionListener.onComplete();
    }

}
