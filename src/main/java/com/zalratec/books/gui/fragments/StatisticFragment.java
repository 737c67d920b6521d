/*
 * Shows overall and today's reading figures in seven text views. onCreateView binds the views,
 * then starts two loads through the presenter's interactor. Their subscriptions go into the
 * presenter's CompositeDisposable. Each result goes through the presenter's view state to
 * onOverallStatisticLoaded or onTodayStatisticLoaded, which format the numbers into text. The
 * snackbar overloads that take a resource id or plural id resolve the text, then pass it to the
 * String overload.
 */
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
import com.zalratec.books.gui.views.CommonSnackBarManager;
import com.zalratec.books.interactors.statistic.StatisticInfo;
import com.zalratec.books.mvp.presenters.StatisticPresenter;
import com.zalratec.books.mvp.views.IStatisticView;
import com.zalratec.books.utils.TimeToTextConverter;

import moxy.MvpAppCompatFragment;
import moxy.presenter.InjectPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment, that displays book reading statistic data.
 */
public class StatisticFragment extends MvpAppCompatFragment implements IStatisticView {

    /**
     * The tag has to match the tag used in StatisticFragment$$PresentersBinder.
     */
    @InjectPresenter(tag = "StatisticPresenter")
    StatisticPresenter presenter;

    public TextView tvOverallLettersCount;
    public TextView tvOverallReadSpeed;
    public TextView tvOverallTimeSpent;
    public TextView tvTodayLettersCount;
    public TextView tvTodayReadSpeed;
    public TextView tvOverallBookCount;
    public TextView tvTodayTimeSpent;
    public final CommonSnackBarManager snackbarHolder = new CommonSnackBarManager();

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when attached under an application that is not App.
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
        // The subscriptions are kept in the presenter's disposables, not in a fragment field.
        CompositeDisposable disposables = statisticPresenter.disposables;
        // Both loads run on the IO scheduler and deliver on the main thread. A new pair starts
        // every time the view is created. Errors are dropped without any message.
        disposables.add(statisticPresenter.bookStatisticInteractor.fetchOverallStatisticInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> statisticPresenter.getViewState().onOverallStatisticLoaded(info), error -> { }));

        // Load the statistic of the current day
        // The interactor bounds the day from local midnight to 23:59:59.999, computed once per
        // view, so they do not roll over at midnight while shown.
        disposables.add(statisticPresenter.bookStatisticInteractor.fetchTodayStatisticInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> statisticPresenter.getViewState().onTodayStatisticLoaded(info), error -> { }));

        return v;
    }

    @Override
    public final void showSnackBarMessage(String msg, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        // Nothing is shown while there is no view, either before onCreateView or after the view is
        // gone.
        if (getView() != null) {
            View view = getView();
            Resources res = getResources();
            this.snackbarHolder.showSimpleSnackBar(msg, view, res, isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);
        }
    }

    @Override
    public final void onTodayStatisticLoaded(StatisticInfo todayStatistic) {
        // getTimePassedString takes a boxed Long, hence the valueOf.
        tvTodayTimeSpent.setText(TimeToTextConverter.getTimePassedString(getResources(), Long.valueOf(todayStatistic.getReadTimeSpent())));
        // The count is followed by a fixed suffix string written in the code, not a resource.
        tvTodayLettersCount.setText(todayStatistic.getLettersCount() + " знаков");
        tvTodayReadSpeed.setText(todayStatistic.getMedianReadSpeed() + " символов/минуту");
    }

    @Override
    public final void showSnackBarQuantityMessage(int messageId, int quantity, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... messageArgs) {
        // getQuantityString picks the plural form for quantity and formats it with messageArgs.
        // For example, quantities 1 and 5 can select different forms.
        String text = getResources().getQuantityString(messageId, quantity, messageArgs);
        showSnackBarMessage(text, isShortDuration, type);
    }


    @Override
    public final void showSnackBarMessage(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type) {
        if (getView() != null) {
            View view = getView();
            Resources res = getResources();
            this.snackbarHolder.showSimpleSnackBar(res.getString(messageId), view, res, isShortDuration ? CommonSnackBarManager.SnackBarDuration.SHORT : CommonSnackBarManager.SnackBarDuration.LONG, type);
        }
    }

    @Override
    public final void showSnackBarMessage(int messageId, boolean isShortDuration, CommonSnackBarManager.SnackBarType type, Object... messageArgs) {
        String text = getString(messageId, messageArgs);
        showSnackBarMessage(text, isShortDuration, type);
    }

    @Override
    public final void onOverallStatisticLoaded(StatisticInfo overallStatistic) {
        tvOverallTimeSpent.setText(TimeToTextConverter.getTimePassedString(getResources(), Long.valueOf(overallStatistic.getReadTimeSpent())));
        // Overall figures add a book count to the three values shown for today.
        tvOverallBookCount.setText(overallStatistic.getBookCount() + " шт.");
        tvOverallLettersCount.setText(overallStatistic.getLettersCount() + " знаков");
        tvOverallReadSpeed.setText(overallStatistic.getMedianReadSpeed() + " символов/минуту");
    }
}
