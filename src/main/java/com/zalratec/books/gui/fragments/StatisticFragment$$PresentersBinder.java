/*
 * Registers StatisticFragment's presenter field with Moxy through an anonymous field descriptor.
 * Its tag "StatisticPresenter" must match the tag in the fragment's @InjectPresenter. bind stores
 * the supplied presenter, and providePresenter creates a new StatisticPresenter.
 */
package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.StatisticPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

/**
 * Suppresses the unchecked warnings from the raw MvpPresenter types used in bind.
 */
@SuppressWarnings({"unchecked"})
public class StatisticFragment$$PresentersBinder extends PresenterBinder<StatisticFragment> {
    @Override
    public List<PresenterField<? super StatisticFragment>> getPresenterFields() {
        List<PresenterField<? super StatisticFragment>> list =
                new ArrayList<>(1);

        list.add(new PresenterField<StatisticFragment>("StatisticPresenter", null, StatisticPresenter.class) {
            @Override
            public void bind(StatisticFragment target, MvpPresenter presenter) {
                // The cast holds because providePresenter only returns StatisticPresenter.
                target.presenter = (StatisticPresenter) presenter;
            }

            @Override
            public MvpPresenter<?> providePresenter(StatisticFragment delegated) {
                return new StatisticPresenter();
            }
        });

        return list;
    }
}
