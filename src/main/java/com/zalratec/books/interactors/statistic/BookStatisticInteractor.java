/*
 * Records how long and how far a book is read each day and serves the totals back. onReaderCreated
 * binds the book to today's statistic record, creating one if needed, and subscribes to the book's
 * debounced page-switch events. Forward moves are added to the open ReadingSession.
 * onReaderResumed opens a session, onReaderPaused stamps its end and saves it into the record, and
 * onReaderDestroyed saves and clears everything. The fetch methods load records for all time or
 * for today and map them to StatisticInfo.
 */
package com.zalratec.books.interactors.statistic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.Book;
import com.zalratec.books.data.db.BookRecord;
import com.zalratec.books.data.db.BookStatisticRecord;
import com.zalratec.books.data.db.LocalStorage;
import com.zalratec.books.gui.views.reader.PageSwitchType;
import com.zalratec.books.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import unnamed.PageSwitchDebounceSelector;
import unnamed.PageSwitchErrorHandler;
import unnamed.ReadingSession;
import unnamed.StatisticRecordsToOverallInfoMapper;
import unnamed.StatisticRecordsToTodayInfoMapper;

/**
 * Class responsible for the statistic handling: fetching and saving of the statistical information.
 */
public class BookStatisticInteractor {

    public static final int PAGE_COUNTED_IN_STATISTIC_DEBUG = -2;

    public final DateUtils dateUtils;
    public final LocalStorage localStorage;

    @Nullable
    public Disposable pageSwitchSubscription;

    /**
     * Observable.timer emits a single value five seconds after subscription.
     */
    public Observable<Long> debounceTimer = Observable.timer(5L, TimeUnit.SECONDS);

    /**
     * Open only between onReaderResumed and onReaderPaused; forward page moves are added to it.
     */
    @Nullable
    public ReadingSession readingSession;

    /**
     * Today's record for the current book. It stays null until onReaderCreated finds the book
     * record, and while it is null no session can start.
     */
    @Nullable
    public BookStatisticRecord currentStatisticRecord;

    /**
     * Current book which is being read.
     */
    @Nullable
    public Book currentBook;

    /**
     * Type of the performed page switch.
     */
    @Nullable
    public PageSwitchType pageSwitchType;

    /**
     * The last read position of the current book.
     */
    @Nullable
    public Integer lastReadPosition;

    @Nullable
    public Integer pendingReadPosition;

    public BookStatisticInteractor(@NonNull LocalStorage localStorage,
                                   @NonNull Context context) {
        this.localStorage = localStorage;
        dateUtils = new DateUtils(context);
    }

    /**
     * Returns the distance from the read position to the page end position, -1 if there is no
     * current book, or null if the page end position is unknown.
     */
    @Nullable
    public final Integer getRemainingPagesCount() {
        if (currentBook == null) {
            return -1;
        }

        // Example: a page end of 1200 with a read position of 1000 gives 200.
        int pageEndPosition = currentBook.getPageEndPosition();
        int readPosition = currentBook.getReadPosition();
        if (pageEndPosition != -1) {
            return pageEndPosition - readPosition;
        }

        return null;
    }

    public final void saveReadingSession() {
        if (currentStatisticRecord != null && readingSession != null) {
            long totalTimeSpent = 0;
            // In this class, endTime is set only by onReaderPaused. A session saved from
            // onReaderDestroyed without a pause therefore adds symbols but no time.
            if (readingSession.endTime != null && readingSession.startTime != null) {
                totalTimeSpent = readingSession.endTime - readingSession.startTime;
            }

            currentStatisticRecord.addTotalTimeSpent(totalTimeSpent);
            currentStatisticRecord.addReadSymbolsCount(readingSession.readSymbolsCount);
            // The record returned by storage replaces the field, so later additions build on the
            // saved copy.
            currentStatisticRecord = localStorage.updateStatisticRecord(currentStatisticRecord);
        }
    }

    public Single<StatisticInfo> fetchOverallStatisticInfo() {
        return localStorage
                .findStatisticByPeriod(null, null)
                .map(StatisticRecordsToOverallInfoMapper.INSTANCE);
    }

    public Single<StatisticInfo> fetchTodayStatisticInfo() {
        return localStorage
                .findStatisticByPeriod(dateUtils.getTodayStartDayTimeMs(), dateUtils.getTodayEndDayTimeMs())
                .map(StatisticRecordsToTodayInfoMapper.INSTANCE);
    }

    public void onPageSwitchTypeChange(@NonNull PageSwitchType pageSwitchType) {
        // The first time a type is set, the last position is dropped so the next page event sets a
        // new baseline without adding symbols.
        if (this.pageSwitchType == null) {
            lastReadPosition = null;
        }
        this.pageSwitchType = pageSwitchType;
    }

    public void onReaderCreated(@NonNull Book book) {
        this.currentBook = book;

        Long bookId = book.getBookInfo().getId();
        BookRecord bookRecord = localStorage.getBookById(bookId);

        if (bookRecord != null) {
            BookStatisticRecord tmpStatisticRecord = localStorage
                    .findStatisticRecord(bookRecord, dateUtils.getTodayStartDayTimeMs());
            if (tmpStatisticRecord == null) {
                tmpStatisticRecord = new BookStatisticRecord(System.currentTimeMillis(), bookRecord);
                currentStatisticRecord = localStorage
                        .createStatisticRecord(tmpStatisticRecord);
            } else {
                currentStatisticRecord = tmpStatisticRecord;
            }

            // Any subscription left from a previous book is disposed so that events from two books
            // are never counted together.
            if (pageSwitchSubscription != null && !pageSwitchSubscription.isDisposed()) {
                pageSwitchSubscription.dispose();
            }
            pageSwitchSubscription = null;

            if (currentBook != null) {
                // The debounce delay for each event comes from a selector given this interactor.
                pageSwitchSubscription = currentBook
                        .getStatisticPageSwitchEventPublisher()
                        .debounce(new PageSwitchDebounceSelector(this))
                        .subscribeOn(Schedulers.io())
                        .subscribe(event -> {
                                    // Forward moves from the last position count as read symbols;
                                    // the new position is kept either way.
                                    if (readingSession != null && lastReadPosition != null
                                            && event.readPosition != null && event.readPosition > lastReadPosition) {
                                        // Example: a last position of 1000 and an event at 1500
                                        // add 500 symbols. A later event at 800 adds nothing but
                                        // makes 800 the new baseline.
                                        readingSession.readSymbolsCount += event.readPosition - lastReadPosition;
                                    }
                                    lastReadPosition = event.readPosition;
                                },
                                PageSwitchErrorHandler.INSTANCE);

                // Pushes the current position as an immediate event right after subscribing.
                currentBook
                        .getStatisticPageSwitchEventPublisher()
                        .onNext(new StatisticReadPositionChangeEvent(currentBook.getReadPosition(), true));
            }

            lastReadPosition = book.getReadPosition();
        } else {
            // Without a book record no statistic record is set, so onReaderResumed will not open a
            // session.
            currentBook = null;
        }
    }

    public void onReaderDestroyed() {
        // Saved before the fields are cleared. After a pause the session is already null, so
        // nothing is counted twice.
        saveReadingSession();

        currentStatisticRecord = null;
        readingSession = null;
        currentBook = null;

        if (pageSwitchSubscription != null && !pageSwitchSubscription.isDisposed()) {
            pageSwitchSubscription.dispose();
        }
        pageSwitchSubscription = null;
    }

    public void onReaderPaused() {
        if (readingSession != null) {
            readingSession.endTime = System.currentTimeMillis();

            saveReadingSession();

            // Cleared after saving so onReaderDestroyed does not add the same session again.
            readingSession = null;
        }
    }

    public void onReaderResumed() {
        if (currentStatisticRecord != null) {
            readingSession = new ReadingSession(System.currentTimeMillis());
        }
    }
}
