/*
 * Tracks a one-time usage funnel: app first run, first book open, first book completion, and
 * opening another book after that completion. Each step is sent to IStatistics at most once. A
 * sent step is recorded by writing a timestamp under the event's pref tag, and later checks look
 * only at whether that key exists. Reading progress is mirrored in the FunnelPrefsWrapper fields
 * and persisted in prefs, so completion can be judged from the last book's stored positions.
 * Nothing is logged while the stored enabled flag is not 1, and enableAndLogAppFirstRunEvent is
 * the method here that sets it.
 */
package com.zalratec.books.utils.funnelstatistics;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalratec.books.data.book.BookInfo;
import com.melnerel.statisticslib.IStatistics;

public abstract class FunnelStatisticsCollectorCommon {

    private static final String PARAM_IS_ENABLED = "funnel_is_enabled";
    private static final String PARAM_LAST_READ_POS = "funnel_last_read_pos";
    private static final String PARAM_BOOK_MAX_READ_POS = "funnel_book_max_read_pos";
    private static final String PARAM_LAST_BOOK_ID = "funnel_last_book_id";
    protected static final String EVENT_CATEGORY = "Воронки";

    @NonNull
    public abstract FunnelStatisticsEvent getFirstBookOpenEvent();

    @NonNull
    public abstract FunnelStatisticsEvent getFirstBookCompleteEvent();

    @NonNull
    public abstract FunnelStatisticsEvent getNextBookOpenAfterCompleteEvent();

    @NonNull
    public abstract String getEventAction();

    public final IStatistics statistics;

    public final FunnelPrefsWrapper prefsWrapper;

    /**
     * Lazily filled from prefs by isFunnelEnabled; null means the flag has not been read yet.
     */
    @Nullable
    public Boolean enabledCache = null;

    public boolean isFunnelEnabled() {
        if (enabledCache == null) {
            // A missing key (default 0) or any stored value other than 1 counts as disabled.
            enabledCache = prefsWrapper.prefs.getIntValue(PARAM_IS_ENABLED, 0) == 1;
        }
        return enabledCache;
    }

    public FunnelStatisticsCollectorCommon(@NonNull FunnelPrefsWrapper prefsWrapper,
                                           @NonNull IStatistics statistics) {
        this.statistics = statistics;
        this.prefsWrapper = prefsWrapper;
    }

    public final void enableAndLogAppFirstRunEvent() {
        /*
        Первый сеанс в приложении включает воронки.
         */
        enabledCache = true;
        prefsWrapper.prefs.setIntValue(PARAM_IS_ENABLED, 1);

        // The enabled flag is set first because logEvent returns early while disabled. This event
        // is rebuilt on every call, but its pref tag lets it log only once.
        logEvent(FunnelStatisticsEvent.createWithEventActionLabelAndPrefTags(EVENT_CATEGORY,
                getEventAction(), "Первый сеанс", "funnel_app_first_run"));
    }

    /**
     * An event counts as logged when its pref tag key exists, whatever value is stored under it.
     */
    public boolean isNotLoggedYet(@NonNull FunnelStatisticsEvent event) {
        String prefTag = event.prefTag;
        return !prefsWrapper.prefs.hasParameter(prefTag);
    }

    public void logEvent(@NonNull FunnelStatisticsEvent event) {
        if (!isFunnelEnabled()) {
            return;
        }

        if (isNotLoggedYet(event)) {
            statistics.log(event.category, event.action, event.label);

            String prefTag = event.prefTag;
            // This timestamp is what marks the event as sent, so later calls with the same event
            // do nothing.
            prefsWrapper.prefs.setLongValue(prefTag, System.currentTimeMillis());
        }
    }

    /**
     * Reloads the last book's positions from prefs into the wrapper, with missing values read as
     * 0. Completion counts when 0 < last <= max and last exceeds 95% of max: with max 1000, last
     * 951 logs and last 950 does not. The enabled check is left to logEvent.
     */
    public final void checkFirstBookCompletion() {
        FunnelStatisticsEvent event = getFirstBookCompleteEvent();
        if (isNotLoggedYet(event)) {
            prefsWrapper.lastReadPosition = prefsWrapper.prefs.getLongValue(PARAM_LAST_READ_POS, 0);
            prefsWrapper.bookMaxReadPosition = prefsWrapper.prefs.getLongValue(PARAM_BOOK_MAX_READ_POS, 0);

            if (prefsWrapper.prefs.hasParameter(PARAM_LAST_BOOK_ID) &&
                    prefsWrapper.lastReadPosition > 0 &&
                    prefsWrapper.bookMaxReadPosition > 0 &&
                    prefsWrapper.lastReadPosition <= prefsWrapper.bookMaxReadPosition &&
                    prefsWrapper.lastReadPosition > prefsWrapper.bookMaxReadPosition * 0.95d) {
                logEvent(event);
            }
        }
    }

    public void onBookOpen(@NonNull BookInfo bookInfo) {
        if (!isFunnelEnabled()) {
            return;
        }
        FunnelStatisticsEvent event;

        if (!prefsWrapper.prefs.hasParameter(PARAM_LAST_BOOK_ID)) {
            /*
            Если мы еще не сохраняли ни одной книжки в параметрах, то это явно
            ее первое открытие. Засылаем соответствующую метрику
             */
            event = getFirstBookOpenEvent();
            logEvent(event);
        } else {
            // A missing id reads as -1, which never equals a real non-negative book id.
            prefsWrapper.lastBookId = prefsWrapper.prefs.getLongValue(PARAM_LAST_BOOK_ID, -1);

            boolean isBookOpenedFirstTimeForTheCurrentUser = prefsWrapper.lastBookId != bookInfo.getId();
            if (isBookOpenedFirstTimeForTheCurrentUser) {
                /*
                Проверим здесь завершение книги, достигнуто оно или нет
                 */
                checkFirstBookCompletion();

                /*
                Открытие новой книги засчитываем, только если завершение
                первой книги уже зафиксировано.
                 */
                event = getNextBookOpenAfterCompleteEvent();
                logEventIfNotExistsYetAndBookChanged(event, bookInfo);
            }
        }

        //Дальше проверяем изменения в параметрах конкретной книги
        if (prefsWrapper.lastBookId != bookInfo.getId()) {
            prefsWrapper.lastBookId = bookInfo.getId();
            prefsWrapper.prefs.setLongValue(PARAM_LAST_BOOK_ID, bookInfo.getId());
        }

        if (prefsWrapper.lastReadPosition != bookInfo.getReadPosition()) {
            prefsWrapper.lastReadPosition = bookInfo.getReadPosition();
            prefsWrapper.prefs.setLongValue(PARAM_LAST_READ_POS, bookInfo.getReadPosition());
        }

        if (prefsWrapper.bookMaxReadPosition != bookInfo.getMaxReadPosition()) {
            prefsWrapper.bookMaxReadPosition = bookInfo.getMaxReadPosition();
            prefsWrapper.prefs.setLongValue(PARAM_BOOK_MAX_READ_POS, bookInfo.getMaxReadPosition());
        }
    }

    /**
     * Logs the next-open event only if it is unsent, first completion is already recorded, and the
     * stored id is non-negative and differs from the opened book. With id 7 stored and completion
     * logged, opening book 12 logs it, and reopening 7 does not. It runs before onBookOpen stores
     * the new id.
     */
    private void logEventIfNotExistsYetAndBookChanged(@NonNull FunnelStatisticsEvent event,
                                                      @NonNull BookInfo bookInfo) {
        if (!isNotLoggedYet(event)) {
            return;
        }

        FunnelStatisticsEvent previousBookCompleteEvent = getFirstBookCompleteEvent();
        boolean isBookCompleted = prefsWrapper.prefs.hasParameter(previousBookCompleteEvent.prefTag);

        if (!isBookCompleted) {
            return;
        }

        prefsWrapper.lastBookId = prefsWrapper.prefs.getLongValue(PARAM_LAST_BOOK_ID, -1);
        boolean isBookChanged = prefsWrapper.lastBookId != bookInfo.getId();
        boolean isBookIdIncorrect = prefsWrapper.lastBookId < 0;

        if (!isBookChanged || isBookIdIncorrect) {
            return;
        }

        logEvent(event);
    }

    /**
     * Overrides must call this. Only the read position is saved here, while the book id and max
     * position stay as onBookOpen set them.
     */
    @CallSuper
    public void onBookReadPositionChanged(@NonNull BookInfo bookInfo, long currentPosition) {
        if (!isFunnelEnabled()) {
            return;
        }
        if (prefsWrapper.lastReadPosition != currentPosition) {
            prefsWrapper.lastReadPosition = currentPosition;
            prefsWrapper.prefs.setLongValue(PARAM_LAST_READ_POS, currentPosition);
        }
    }

    public void onReturnToLibrary() {
        /*
        Здесь проверим завершение книги.
         */
        if (!isFunnelEnabled()) {
            return;
        }
        // Guarded by the enabled check so the prefs reads inside are skipped while the funnel is
        // off.
        checkFirstBookCompletion();
    }

}
