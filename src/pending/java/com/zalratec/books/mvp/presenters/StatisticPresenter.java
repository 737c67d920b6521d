package com.zalratec.books.mvp.presenters;

import android.content.Context;

import com.zalratec.books.App;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import unnamed.AppComponent;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.PageState;
import unnamed.StatisticView;

/**
 * The statistics state is taken from the application component once, at construction. Nothing is
 * subscribed here.
 */
@InjectViewState
public class StatisticPresenter extends MvpPresenter<StatisticView> {

    public final CompositeDisposable disposables = new CompositeDisposable();
    public final PageState statistics;


    public StatisticPresenter() {
        AppComponent appComponent = App.components;
        Context context = (Context) appComponent.contextProvider.get();
        this.statistics = (PageState) appComponent.statisticsProvider.get();
    }
}
