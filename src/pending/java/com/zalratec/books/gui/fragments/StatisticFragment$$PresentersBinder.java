package com.zalratec.books.gui.fragments;

import com.zalratec.books.mvp.presenters.StatisticPresenter;

import java.util.ArrayList;
import java.util.List;

import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

@SuppressWarnings({"unchecked"})
public class StatisticFragment$$PresentersBinder extends PresenterBinder<StatisticFragment> {
    @Override
    public List<PresenterField<? super StatisticFragment>> getPresenterFields() {
        List<PresenterField<? super StatisticFragment>> list =
                new ArrayList<>(1);

        // The tag must match the tag in @InjectPresenter on StatisticFragment.presenter. Change
        // both together.
        list.add(new PresenterFieldBinder(21, StatisticPresenter.class, "StatisticPresenter", null));

        return list;
    }
}
