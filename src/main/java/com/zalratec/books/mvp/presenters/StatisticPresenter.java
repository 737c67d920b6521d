/*
 * Holds a disposable container and a statistics interactor field, and asks the app component to
 * inject it at construction; it defines no loading or view calls of its own.
 */
package com.zalratec.books.mvp.presenters;

import com.zalratec.books.App;
import com.zalratec.books.interactors.statistic.BookStatisticInteractor;
import com.zalratec.books.mvp.views.IStatisticView;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import io.reactivex.disposables.CompositeDisposable;

@InjectViewState
public class StatisticPresenter extends MvpPresenter<IStatisticView> {

    public final CompositeDisposable disposables = new CompositeDisposable();
    public BookStatisticInteractor bookStatisticInteractor;


    public StatisticPresenter() {
        App.components.inject(this);
    }
}
