package com.zalratec.books.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.books.App;
import com.zalratec.books.R;
import com.zalratec.books.data.db.LocalDatabase;
import com.zalratec.books.mvp.presenters.StatisticPresenter;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import org.joda.time.LocalTime;

import unnamed.SchedulerProvider;
import unnamed.IoScheduler;
import unnamed.MappedFlow;
import unnamed.ReadingSpeedStats;
import unnamed.PageState;
import unnamed.StatisticLoadListener;
import unnamed.Scheduler;
import unnamed.AdviceHolder;
import unnamed.DatabaseTask;
import unnamed.BaseTransition;
import unnamed.AccessibleSnackbar;
import unnamed.MappedSingle;
import unnamed.Scheduler3;
import unnamed.StatisticView;
import unnamed.CachedLoader;
import unnamed.Observable;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.NoOpConsumer;
import unnamed.ActionConsumer;

/**
 * Fragment, that displays book reading statistic data.
 */
public class StatisticFragment extends MvpAppCompatFragment implements StatisticView {

    @InjectPresenter(tag = "StatisticPresenter")
    StatisticPresenter presenter;

    public TextView tvOverallLettersCount;
    public TextView tvOverallReadSpeed;
    public TextView tvOverallTimeSpent;
    public TextView tvTodayLettersCount;
    public TextView tvTodayReadSpeed;
    public TextView tvOverallBookCount;
    public TextView tvTodayTimeSpent;
    public final AdviceHolder snackbarHolder = new AdviceHolder(19, false);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach when the application object is not App.
        if (!(context.getApplicationContext() instanceof App)) {
            throw new RuntimeException(context.getApplicationContext().toString() +
                    " must be instance of App");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_statistic, container, false);
        tvOverallReadSpeed = v.findViewById(R.id.overallReadSpeedValue);
        tvOverallLettersCount = v.findViewById(R.id.overallLettersCountValue);
        tvOverallTimeSpent = v.findViewById(R.id.overallTimeSpentValue);
        tvOverallBookCount = v.findViewById(R.id.overallBookCountValue);
        tvTodayReadSpeed = v.findViewById(R.id.todayReadSpeedValue);
        tvTodayLettersCount = v.findViewById(R.id.todayLettersCountValue);
        tvTodayTimeSpent = v.findViewById(R.id.todayTimeSpentValue);

        // Load the overall statistic
        StatisticPresenter statisticPresenter = this.presenter;
        // Both loads are added to the presenter's container, so their lifetime follows the
        // presenter, not this view.
        CompositeDisposable disposables = statisticPresenter.disposables;
        LocalDatabase overallDatabase = statisticPresenter.dataSource.database;
        // Null bounds load statistics over all time. The today task below passes the day's bounds
        // instead.
        DatabaseTask overallTask = new DatabaseTask(overallDatabase, null, null, 3);
        CachedLoader overallLoader = new CachedLoader(overallTask, 5);
        ActionConsumer overallMapper = new ActionConsumer(12);
        Observable overallSource = new MappedFlow(overallLoader, overallMapper, 1);
        Scheduler3 ioScheduler = IoScheduler.io;
        MappedSingle overallSingle = overallSource.subscribeOn(ioScheduler);
        Scheduler mainScheduler = SchedulerProvider.mainThread();
        // Queried on the IO scheduler and delivered on the main thread. Errors go to a no-op
        // consumer.
        disposables.add(new MappedSingle(overallSingle, 2, mainScheduler)
                .subscribe(new StatisticLoadListener(statisticPresenter, 0), new NoOpConsumer(26)));

        // Load the statistic of the current day
        PageState dataSource = statisticPresenter.dataSource;
        LocalDatabase todayDatabase = dataSource.database;
        // Bounds are local midnight and 23:59:59.999 of the same day, covering the whole day
        // inclusively. They are computed once per view, so they do not roll over at midnight while
        // shown.
        Long dayStart = LocalTime.now().toDateTimeToday().withTimeAtStartOfDay().getMillis();
        Long dayEnd = LocalTime.now().toDateTimeToday().withTime(23, 59, 59, 999).getMillis();
        DatabaseTask todayTask = new DatabaseTask(todayDatabase, dayStart, dayEnd, 3);
        CachedLoader todayLoader = new CachedLoader(todayTask, 5);
        ActionConsumer todayMapper = new ActionConsumer(10);
        MappedSingle todaySingle = new MappedFlow(todayLoader, todayMapper, 1).subscribeOn(ioScheduler);
        Scheduler todayMainScheduler = SchedulerProvider.mainThread();
        disposables.add(new MappedSingle(todaySingle, 2, todayMainScheduler)
                .subscribe(new StatisticLoadListener(statisticPresenter, 1), new NoOpConsumer(26)));

        return v;
    }

    @Override
    public final void showMessage(int snackbarAdditionalDuration, String msg, boolean unused) {
        // Messages are dropped when the fragment has no view.
        if (getView() != null) {
            View view = getView();
            Resources res = getResources();
            AdviceHolder holder = this.snackbarHolder;
            holder.createSnackbar(msg, view, res, 2, snackbarAdditionalDuration);
            ((AccessibleSnackbar) holder.snackbar).show();
        }
    }

    @Override
    public final void showTodayStatistic(ReadingSpeedStats todayStatistic) {
        // formatDuration takes a boxed Long, hence the valueOf.
        tvTodayTimeSpent.setText(BaseTransition.formatDuration(getResources(), Long.valueOf(todayStatistic.timeSpent)));
        tvTodayLettersCount.setText(todayStatistic.lettersCount + " знаков");
        tvTodayReadSpeed.setText(todayStatistic.readSpeed + " символов/минуту");
    }

    @Override
    public final void showQuantityMessage(int messageId, int quantity, int duration, Object... messageArgs) {
        String text = getResources().getQuantityString(0, 0, null);
        showMessage(duration, text, false);
    }


    @Override
    public final void showResourceMessage(int messageId, int duration, boolean isError) {
        if (getView() != null) {
            View view = getView();
            Resources res = getResources();
            AdviceHolder holder = this.snackbarHolder;
            holder.createSnackbar(res.getString(0), view, res, 2, duration);
            ((AccessibleSnackbar) holder.snackbar).show();
        }
    }

    @Override
    public final void showFormattedMessage(int messageId, boolean isError, int duration, Object... messageArgs) {
        String text = getString(0, null);
        showMessage(duration, text, false);
    }

    @Override
    public final void showOverallStatistic(ReadingSpeedStats overallStatistic) {
        tvOverallTimeSpent.setText(BaseTransition.formatDuration(getResources(), Long.valueOf(overallStatistic.timeSpent)));
        tvOverallBookCount.setText(overallStatistic.booksCount + " шт.");
        tvOverallLettersCount.setText(overallStatistic.lettersCount + " знаков");
        tvOverallReadSpeed.setText(overallStatistic.readSpeed + " символов/минуту");
    }
}
