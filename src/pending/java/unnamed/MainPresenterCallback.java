/*
 * Routes the main screen's stream results to its presenter, with one behavior per mode. As a
 * consumer, accept casts the incoming value to the type its mode expects and calls the matching
 * presenter method, while apply and test ignore the mode. The refresh path chains them: a refresh
 * event starts a two-minute timer, and apply maps that timer's tick to a prefetch fetch. The
 * presenter's timerSubscription field is the shared state that lets each new refresh event dispose
 * the previous timer.
 */
package unnamed;

import com.zalratec.books.R;
import com.zalratec.books.mvp.presenters.MainPresenter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class MainPresenterCallback implements ValueConsumer, ValueMapper, ValuePredicate {
    /**
     * Selects the branch of accept. Mode 11 is created here for use as a mapper, and any mode
     * without its own case is handled as an error.
     */
    public final int mode;
    public final MainPresenter presenter;

    public MainPresenterCallback(MainPresenter mainPresenter, int i) {
        this.mode = i;
        this.presenter = mainPresenter;
    }

    @Override // unnamed.ValueConsumer
    public void accept(Object object) {
        int mode = this.mode;
        MainPresenter presenter = this.presenter;
        switch (mode) {
            case 0: {
                Long tick = (Long) object;
                // The tick value itself is ignored, and every tick triggers a full list refresh.
                presenter.refreshList();
                return;
            }
            case 1: {
                Throwable error = (Throwable) object;
                presenter.onListError();
                return;
            }
            case 2: {
                RefreshEvent event = (RefreshEvent) object;
                boolean enabled = presenter.prefetchManager.enabled;
                // When prefetch is disabled the event is dropped and any running timer is left as
                // it is.
                if (enabled && enabled) {
                    CallbackObserver current = presenter.timerSubscription;
                    if (current != null) {
                        // The old timer is disposed first, so a new refresh event restarts the
                        // countdown instead of running two timers.
                        SubscriptionUtils.dispose(current);
                    }
                    TimerStream timer = Stream.timer(2L, TimeUnit.MINUTES);
                    MainPresenterCallback mapper = new MainPresenterCallback(presenter, 11);
                    // The mapper's apply turns the timer's tick into a prefetch fetch, subscribed
                    // on the background scheduler.
                    Stream stream = new MappedStream(timer, mapper, 1).subscribeOn(SchedulerSet.background);
                    SimpleCallback onNext = new SimpleCallback(1);
                    ModeCallback onError = new ModeCallback(26);
                    MultiTypeHandler onComplete = RxFunctions.emptyAction;
                    CallbackObserver observer = new CallbackObserver(onNext, onError, onComplete);
                    stream.subscribe(observer);
                    // Stored so the next refresh event can dispose this timer.
                    presenter.timerSubscription = observer;
                }
                return;
            }
            case 3: {
                Throwable error = (Throwable) object;
                presenter.onTaskError();
                return;
            }
            case 4: {
                SearchEvent searchEvent = (SearchEvent) object;
                presenter.getClass();
                // Search events are accepted but cause no presenter call.
                return;
            }
            case 5: {
                Throwable error = (Throwable) object;
                presenter.onTaskError();
                return;
            }
            case 6: {
                List list = (List) object;
                presenter.getClass();
                // An empty list is ignored, and only the first book is shown.
                if (list.size() > 0) {
                    presenter.showBook((BookEntry) list.get(0));
                }
                return;
            }
            case 7: {
                SearchState state = (SearchState) object;
                presenter.getClass();
                // This fallback state survives only when the state type ordinal is above 3.
                SearchViewState viewState = new SearchViewState(true, null, null, null, null, 30);
                int ordinal = state.getType().ordinal();
                resolve: {
                    // Ordinals 0 and 2 fall through to the in-progress state below, 1 carries the
                    // progress counts, and 3 ends the search.
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            SearchProgress progress = (SearchProgress) state;
                            int current = progress.current;
                            int total = progress.total;
                            viewState = new SearchViewState(false, current, total, null, null, 24);
                            break resolve;
                        }
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                break resolve;
                            }
                            SearchFinished finished = (SearchFinished) state;
                            int found = finished.foundCount;
                            // Example: a completed search with 3 finds gets the plural message and
                            // is later shown with message type 1, while 0 finds gets the
                            // no-matches text and type 5.
                            if (finished.completed) {
                                if (found > 0) {
                                    String quantityString = presenter.context.getResources()
                                            .getQuantityString(R.plurals.tvBooksFound, found, Integer.valueOf(found));
                                    GbkDecoder.requireParameterNotNull(quantityString, "finishMessage");
                                    viewState = new SearchViewState(true, null, found, quantityString, null, 18);
                                } else {
                                    String string = presenter.context.getResources().getString(R.string.tvNoMatches);
                                    GbkDecoder.requireParameterNotNull(string, "finishMessage");
                                    viewState = new SearchViewState(true, null, found, string, null, 18);
                                }
                            } else {
                                // An incomplete finish still marks the search finished but carries
                                // no message, so no message is posted.
                                viewState = new SearchViewState(true, null, null, null, null, 30);
                            }
                            // The search task is disposed on every finish, whether complete or
                            // not.
                            RxFunctions.disposeSafely(presenter.searchTask);
                            break resolve;
                        }
                    }
                    viewState = new SearchViewState(false, null, null, null, null, 30);
                }
                ((MainView) presenter.getViewState()).showSearchState(viewState);
                // Only finished states that carry a message post one, and the message type depends
                // on whether anything was found.
                if (viewState.finished) {
                    String message = viewState.message;
                    if (message != null) {
                        Integer foundCount = viewState.foundCount;
                        if (foundCount != null && foundCount.intValue() > 0) {
                            ((MainView) presenter.getViewState()).showMessage(1, message, true);
                        } else {
                            ((MainView) presenter.getViewState()).showMessage(5, message, true);
                        }
                    }
                }
                return;
            }
            case 8: {
                Throwable error = (Throwable) object;
                presenter.getClass();
                // The failure itself is not passed on; instead a presenter task is queued on the
                // UI thread.
                presenter.runOnUiThread(new MainPresenterTask(presenter, 13));
                return;
            }
            case 9: {
                SyncReport report = (SyncReport) object;
                // Stage 4 refreshes the list at once. Stage 8 may refresh and, when the raw state
                // is 9, also posts the report and logs counts. Other stages are ignored.
                int stage = StateMapper.ordinalOf(report.state);
                if (stage != 4) {
                    if (stage == 8) {
                        // The refresh is skipped while the sync manager still reports running.
                        if (!presenter.syncManager.isRunning()) {
                            presenter.refreshList();
                        }
                        if (report.state == 9) {
                            presenter.runOnUiThread(new PresenterAction(presenter, 2, report));
                        }
                        presenter.eventTracker.getClass();
                        // One analytics event is logged for each of the three counters that is
                        // above zero.
                        if (report.state == 9) {
                            if (report.addedToCloud > 0) {
                                EventLogger.logEvent("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f",
                                        "\u0417\u0430\u043f\u0443\u0441\u043a \u0441\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u0438",
                                        "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433 \u0432 \u043e\u0431\u043b\u0430\u043a\u043e");
                            }
                            if (report.addedToLibrary > 0) {
                                EventLogger.logEvent("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f",
                                        "\u0417\u0430\u043f\u0443\u0441\u043a \u0441\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u0438",
                                        "\u0414\u043e\u0431\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433 \u0432 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0443");
                            }
                            if (report.removedFromLibrary > 0) {
                                EventLogger.logEvent("\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u044f",
                                        "\u0417\u0430\u043f\u0443\u0441\u043a \u0441\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0430\u0446\u0438\u0438",
                                        "\u0423\u0434\u0430\u043b\u0435\u043d\u0438\u0435 \u043a\u043d\u0438\u0433 \u0438\u0437 \u0431\u0438\u0431\u043b\u0438\u043e\u0442\u0435\u043a\u0438");
                            }
                        }
                    }
                } else {
                    presenter.refreshList();
                }
                return;
            }
            case 10: {
                Throwable error = (Throwable) object;
                presenter.onRefreshError();
                return;
            }
            case 13:
                ((MainView) presenter.getViewState()).setProgressVisible(false);
                return;
            default: {
                // Covers every mode without its own case, including 11 and 12, and the object must
                // be a Throwable.
                Throwable error = (Throwable) object;
                presenter.onBackgroundError();
                return;
            }
        }
    }

    @Override // unnamed.ValueMapper
    public Object apply(Object object) {
        Long tick = (Long) object;
        // The tick is ignored, and each timer emission becomes one prefetch call.
        return presenter.prefetchManager.fetch();
    }

    @Override // unnamed.ValuePredicate
    public boolean test(Object object) {
        boolean z;
        // The result is true as soon as one non-null, enabled option belongs to the BOOKS
        // category, and an empty filter set gives false.
        for (FilterOption option : (Set<FilterOption>) ((FilterSettings) object).filters) {
            if (option != null && option.isEnabled() && FilterCategory.BOOKS == option.category) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }
}
